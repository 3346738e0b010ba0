#!/usr/bin/env python3
# Local stand-in for the hosts the app names (*.example, mapped to 127.0.0.1 by stubs/hosts): the
# update check and update/sister-app files, download links and content files, news (list, visit,
# like, refresh) and feedback. It also stands in for the licence server (registration and payment
# confirmation), which always refuses. Replies are computed from the request and from data/, in the
# formats the app parses; visit/like counts and received feedback go to the runtime folder.
# Python 3 standard library only. Usage: server.py DATA_DIR RUNTIME_DIR CERT_PEM KEY_PEM
import json
import os
import ssl
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA, RUNTIME = os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2])
STATE_FILE = os.path.join(RUNTIME, "state.json")
FEEDBACK_FILE = os.path.join(RUNTIME, "feedback.jsonl")
lock = threading.Lock()


def load(name):
    with open(os.path.join(DATA, name), encoding="utf-8") as f:
        return json.load(f)


def update_state(group, key, step):
    """Adds step to state[group][key] (kept in RUNTIME) and returns the new value."""
    with lock:
        state = {}
        if os.path.exists(STATE_FILE):
            with open(STATE_FILE, encoding="utf-8") as f:
                state = json.load(f)
        counts = state.setdefault(group, {})
        counts[key] = counts.get(key, 0) + step
        if not step:
            return counts[key]
        with open(STATE_FILE + ".tmp", "w", encoding="utf-8") as f:
            json.dump(state, f)
        os.replace(STATE_FILE + ".tmp", STATE_FILE)
        return counts[key]


def data_file(*parts):
    """Path of a file under DATA, or None if it is missing or the name leaves DATA."""
    path = os.path.realpath(os.path.join(DATA, *parts))
    if path.startswith(DATA + os.sep) and os.path.isfile(path):
        return path
    return None


def clean(text):
    # "##" and "~~" separate records and fields, "$" starts the payment format
    return str(text).replace("##", "#").replace("~~", "~").replace("$", "")


# ---------------------------------------------------------------- update check
def get_version(q):
    """AppUpdater.requestUpdate -> UpdateChecker: @code@name@url@message@index@size."""
    try:
        client = int(q.get("vc", [""])[0])
    except ValueError:
        return ""
    v = load("version.json")
    # A newer release for one device model: RUNTIME/version.json, like data/version.json plus "model"
    device = q.get("m", [""])[0].split("##")
    override = os.path.join(RUNTIME, "version.json")
    if os.path.exists(override):
        with open(override, encoding="utf-8") as f:
            staged = json.load(f)
        if len(device) > 1 and device[1] == staged.get("model"):
            v = dict(v, **staged)
    # A registration offer for one device model: RUNTIME/offer.json {"model", "message", "sku"}. A
    # limited copy (r=0) gets it in the payment format instead: code 103 (buy the sku in the app)
    # when a sku is given, else 101 (open the registration chooser).
    offer = os.path.join(RUNTIME, "offer.json")
    if q.get("r", [""])[0] == "0" and os.path.exists(offer):
        with open(offer, encoding="utf-8") as f:
            staged = json.load(f)
        if len(device) > 1 and device[1] == staged.get("model"):
            sku = clean(staged.get("sku", ""))
            return "$$%s$$%s" % (clean(staged["message"]), "103$$%%$$" + sku if sku else "101")
    path = data_file("downloads", v["file"])
    size = os.path.getsize(path) if path else 0
    url = "http://%s/downloads/%s" % (v["host"], v["file"])
    # An older client gets no message, so it is offered the package; an up-to-date one gets the
    # broadcast message, if any ("#" means none).
    message = clean(v["message"]) if client >= v["versionCode"] and len(v["message"]) > 1 else "#"
    return "@%d@%s@%s@%s@%d@%d" % (v["versionCode"], clean(v["versionName"]), url, message,
                                  v["messageIndex"], size)


# ---------------------------------------------------------------- download links
def get_download_link(p, host):
    """SelectSureActivity / DlTextActivity: ##msg##link1~~link2~~ext##parts##sizes (sound) or
    ##msg##link1~~link2~~ext##size (text); %% marks an absent field."""
    catalog = load("content.json")
    try:
        ctype, cid = int(p.get("tc", "")), int(p.get("ic", ""))
    except ValueError:
        return ""
    folder = next((c["folder"] for c in catalog["content"]
                   if c["type"] == ctype and c["id"] == cid), None)
    registered = p.get("r") == "1"
    mirrors = "http://%s/KAdmin/1/down/files/%d/~~https://%s/KAdmin/1/down/files/%d/" % (
        host, ctype, host, ctype)
    if ctype in (2, 3):
        if not registered:
            return "$$This content needs a registered copy.$$101"
        path = folder and data_file("files", str(ctype), folder + ".zip")
        if not path:
            return "##This content is not on the server.##%%"
        return "##%%%%##%s~~zip##%d" % (mirrors, os.path.getsize(path))
    if ctype not in (1, 4):
        return ""
    asked = [s for s in p.get("mi", "").split("~~") if s.isdigit()]
    if not asked:
        return ""
    if not registered and any(int(n) not in catalog["freeItems"] for n in asked):
        return "$$These items need a registered copy.$$101"
    found = [(n, data_file("files", str(ctype), folder, n + ".MTH")) for n in asked] if folder else []
    have = [(n, path) for n, path in found if path]
    missing = [n for n in asked if n not in {n for n, _ in have}]
    message = ("Not on the server: " + ", ".join(missing)) if missing else "%%"
    if not have:
        return "##%s##%%%%" % message
    return "##%s##%s~~MTH##%s##%s" % (message, mirrors, "~~".join(n for n, _ in have),
                                       "~~".join(str(os.path.getsize(path)) for _, path in have))


# ---------------------------------------------------------------- news
def news_record(item):
    """The 9 fields NewsSyncThread and ShowContentNews.onUpdateResponse read, joined by ~~."""
    key = str(item["id"])
    likes = item["likes"] + update_state("likes", key, 0)
    visits = item["visits"] + update_state("visits", key, 0)
    return "~~".join(clean(x) for x in (item["id"], item["titleNotify"], item["title"],
                                         item["content"], item["link"] or "%%", item["date"],
                                         item["notify"], likes, visits))


def find_news(p):
    try:
        wanted = int(p.get("id", ""))
    except ValueError:
        return None
    return next((i for i in load("news.json")["items"] if i["id"] == wanted), None)


def get_news(p):
    """NewsManager.fetchNews: ##hours, then one ##record per item newer than id and not listed in l."""
    news = load("news.json")
    try:
        since = int(p.get("id", "0") or 0)
    except ValueError:
        since = 0
    known = set(p.get("l", "").split("~~"))
    items = [i for i in news["items"] if i["id"] > since and str(i["id"]) not in known]
    return "##%d" % news["intervalHours"] + "".join("##" + news_record(i) for i in items)


def hit(p):
    """ShowContentNews: a visit (id) answers exactly ##; a like (id, li=1) answers ##<likes>."""
    item = find_news(p)
    if item is None:
        return "%%"
    key = str(item["id"])
    if p.get("li") == "1":
        return "##%d" % (item["likes"] + update_state("likes", key, 1))
    update_state("visits", key, 1)
    return "##"


def get_update_news(p):
    item = find_news(p)
    return "%%" if item is None else "##" + news_record(item)


# ---------------------------------------------------------------- feedback
def suggest(p):
    """GetOpinonActivity: stores the form; exactly ## means sent."""
    if not p.get("me", "").strip():
        return "%%"
    with lock:
        os.makedirs(RUNTIME, exist_ok=True)
        with open(FEEDBACK_FILE, "a", encoding="utf-8") as f:
            f.write(json.dumps(dict(p, received=int(time.time())), ensure_ascii=False) + "\n")
    return "##"


# ---------------------------------------------------------------- licence server (always refuses)
def refuse(p, path):
    """$$message$$105$$f3$$f4: code 105 is the error the app shows; there is never a code 100."""
    if path.endswith("confirmpayment.php"):
        message = "The purchase could not be confirmed."
    elif p.get("b") == "1":
        message = "No registration is recorded for this device."
    elif "se" in p:
        message = "This serial number is not valid."
    else:
        message = "Registration is not available."
    return "$$%s$$105$$%%%%$$%s" % (message, clean(p.get("productId", "%%")) or "%%")


POST_ROUTES = {
    "/KAdmin/1/down/getDownloadLink.php": lambda p, h, path: get_download_link(p, h),
    "/KAdmin/1/getNews.php": lambda p, h, path: get_news(p),
    "/KAdmin/1/hit.php": lambda p, h, path: hit(p),
    "/KAdmin/1/getupdateNews.php": lambda p, h, path: get_update_news(p),
    "/KAdmin/1/suggest.php": lambda p, h, path: suggest(p),
    "/KAdmin/1/register/confirmregister.php": lambda p, h, path: refuse(p, path),
    "/KAdmin/1/payment/confirmpayment.php": lambda p, h, path: refuse(p, path),
}


def parse_body(raw):
    """The app writes k=v&k=v without URL-encoding: split on & and then on the first =."""
    fields, last = {}, None
    for pair in raw.decode("utf-8", "replace").split("&"):
        key, eq, value = pair.partition("=")
        if not eq and last:          # an "&" typed inside the previous value
            fields[last] += "&" + pair
        elif key not in fields:
            fields[key], last = value, key
    return fields


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def host(self):
        return (self.headers.get("Host") or "127.0.0.1").split(":")[0]

    def reply(self, status, body, ctype="text/plain; charset=utf-8", headers=()):
        data = body.encode("utf-8") if isinstance(body, str) else body
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        for h in headers:
            self.send_header(*h)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    def send_file(self, path):
        """200 with the whole file, or 206 for Range: bytes=a- / a-b; a start at or past the end
        answers 206 with Content-Range bytes */len, which the download tasks take as complete."""
        size = os.path.getsize(path)
        start, end = 0, size - 1
        rng = self.headers.get("Range", "")
        status, headers = 200, [("Accept-Ranges", "bytes")]
        if rng.startswith("bytes="):
            first, _, last = rng[6:].split(",")[0].partition("-")
            if first.strip().isdigit():
                start = int(first)
                if last.strip().isdigit():
                    end = min(int(last), size - 1)
                status = 206
                if start >= size:
                    return self.reply(206, b"", "application/octet-stream",
                                      headers + [("Content-Range", "bytes */%d" % size)])
                headers.append(("Content-Range", "bytes %d-%d/%d" % (start, end, size)))
        with open(path, "rb") as f:
            f.seek(start)
            self.reply(status, f.read(end - start + 1), "application/octet-stream", headers)

    def do_GET(self):
        url = urlsplit(self.path)
        q = parse_qs(url.query)
        parts = [s for s in url.path.split("/") if s]
        if url.path == "/admin/1/getversion.php":
            return self.reply(200, get_version(q))
        if url.path == "/ccount/click.php":
            app = q.get("id", [""])[0]
            path = app.isdigit() and data_file("apps", app + ".apk")
            if path:
                if self.command == "GET" and "Range" not in self.headers:
                    update_state("clicks", app, 1)
                return self.send_file(path)
        elif parts[:1] == ["downloads"] and len(parts) == 2:
            path = data_file("downloads", parts[1])
            if path:
                return self.send_file(path)
        elif parts[:4] == ["KAdmin", "1", "down", "files"]:
            path = data_file("files", *parts[4:])
            if path:
                return self.send_file(path)
        elif parts[:3] == ["KAdmin", "1", "payment"]:
            # payment pages never succeed: no page leads on to the app's callback
            return self.reply(403, "<html><body><p>Payment is not available.</p></body></html>",
                              "text/html; charset=utf-8")
        self.reply(404, "not found")

    do_HEAD = do_GET

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        path = urlsplit(self.path).path
        route = POST_ROUTES.get(path)
        if route is None:
            return self.reply(404, "not found")
        self.reply(200, route(parse_body(raw), self.host(), path))

    def handle(self):
        try:
            super().handle()
        except (ConnectionError, ssl.SSLError):
            pass   # clients that read only the headers, e.g. the Content-Length probe

    def finish(self):
        try:
            super().finish()
        except (ConnectionError, ssl.SSLError):
            pass


def main():
    os.makedirs(RUNTIME, exist_ok=True)
    plain = ThreadingHTTPServer(("127.0.0.1", 80), Handler)
    tls = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(sys.argv[3], sys.argv[4])
    tls.socket = context.wrap_socket(tls.socket, server_side=True, do_handshake_on_connect=False)
    threading.Thread(target=tls.serve_forever, daemon=True).start()
    print("stub server on 127.0.0.1:80 and :443, data %s, runtime %s" % (DATA, RUNTIME), flush=True)
    plain.serve_forever()


if __name__ == "__main__":
    main()
