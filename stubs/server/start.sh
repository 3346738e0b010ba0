#!/usr/bin/env bash
# Starts the local stand-in for the app's *.example hosts (server.py) on 127.0.0.1:80 and :443.
# Makes its TLS key with keytool on first use (in the runtime folder, never in the repo), writes
# the pid, and prints the JVM options the app's JVM needs. Runtime folder: $STUB_RUNTIME, default
# ${TMPDIR:-/tmp}/kimia-stub-server (key, truststore, pid, log, visit/like counts, feedback, and a
# version.json or offer.json a test may put there for one device model), passed on as -Dstub.runtime.
set -euo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
ROOT="$(cd "$HERE/../.." && pwd)"
RT="${STUB_RUNTIME:-${TMPDIR:-/tmp}/kimia-stub-server}"
PASS=stub-server
mkdir -p "$RT"

options() {
  echo "-Djdk.net.hosts.file=$ROOT/stubs/hosts -Djavax.net.ssl.trustStore=$RT/truststore.p12" \
       "-Djavax.net.ssl.trustStorePassword=$PASS -Dstub.runtime=$RT"
}

if [ -f "$RT/server.pid" ] && kill -0 "$(cat "$RT/server.pid")" 2>/dev/null; then
  echo "stub server already running (pid $(cat "$RT/server.pid"))" >&2
  options
  exit 0
fi

if [ ! -f "$RT/key.pem" ]; then
  san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' "$ROOT/stubs/hosts")
  rm -f "$RT/server.p12" "$RT/truststore.p12"
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub-server" \
    -ext "SAN=$san" -keystore "$RT/server.p12" -storetype PKCS12 -storepass "$PASS" >/dev/null 2>&1
  keytool -exportcert -rfc -alias stub -keystore "$RT/server.p12" -storepass "$PASS" -file "$RT/cert.pem" >/dev/null 2>&1
  keytool -importcert -noprompt -alias stub -file "$RT/cert.pem" -keystore "$RT/truststore.p12" \
    -storetype PKCS12 -storepass "$PASS" >/dev/null 2>&1
  # Python's ssl reads PEM only; keytool cannot write a private key, so openssl converts it
  openssl pkcs12 -in "$RT/server.p12" -passin "pass:$PASS" -nocerts -nodes -out "$RT/key.pem" 2>/dev/null
fi

nohup python3 "$HERE/server.py" "$HERE/data" "$RT" "$RT/cert.pem" "$RT/key.pem" >"$RT/server.log" 2>&1 &
echo $! >"$RT/server.pid"
for _ in $(seq 50); do
  if (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
    options
    exit 0
  fi
  kill -0 "$(cat "$RT/server.pid")" 2>/dev/null || break
  sleep 0.1
done
echo "stub server did not start; see $RT/server.log" >&2
cat "$RT/server.log" >&2
exit 1
