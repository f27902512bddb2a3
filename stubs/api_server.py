#!/usr/bin/env python3
"""Stand-in for the app's API server (not reachable here): answers setting.php, daydata.php,
imagedata.php (the templates of the posted event id), framelist.php and the images they name,
from the files in stubs/api/. "{base}" in those files becomes this server's own address.

    python3 stubs/api_server.py [PORT]     (default 8765, on 127.0.0.1)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "api")
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
BASE = "http://127.0.0.1:%d/" % PORT


def load(name):
    with open(os.path.join(DATA, name)) as f:
        return json.loads(f.read().replace("{base}", BASE))


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, kind="application/json"):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, value):
        self.send(200, json.dumps(value).encode())

    def do_GET(self):
        path = self.path.split("?")[0].lstrip("/")
        if path in ("setting.php", "daydata.php", "framelist.php"):
            self.send_json(load(path.replace(".php", ".json")))
        elif path.startswith("images/") and "/" not in path[7:] and os.path.isfile(os.path.join(DATA, path)):
            with open(os.path.join(DATA, path), "rb") as f:
                self.send(200, f.read(), "image/png")
        else:
            self.send(404, b"{}")

    def do_POST(self):
        if self.path.split("?")[0] != "/imagedata.php":
            return self.send(404, b"{}")
        length = int(self.headers.get("Content-Length", 0))
        try:
            event_id = str(json.loads(self.rfile.read(length) or b"{}").get("id"))
        except (ValueError, AttributeError):
            return self.send(400, b'{"Result": "false", "ResponseMsg": "Bad request"}')
        templates = load("imagedata.json").get(event_id, [])
        self.send_json({"Result": "true" if templates else "false",
                        "ResponseMsg": "Templates" if templates else "No templates",
                        "ResultData": templates})

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
