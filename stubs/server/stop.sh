#!/usr/bin/env bash
# Stops the local stand-in for the app's *.example hosts that start.sh started (by its pid file).
set -euo pipefail
RT="${STUB_RUNTIME:-${TMPDIR:-/tmp}/kimia-stub-server}"
if [ -f "$RT/server.pid" ]; then
  pid="$(cat "$RT/server.pid")"
  # only the process start.sh recorded, and only while it is still server.py
  if grep -qs server.py "/proc/$pid/cmdline"; then
    kill "$pid"
  fi
  rm -f "$RT/server.pid"
fi
