#!/usr/bin/env python3
"""Stand-in for HitFit's report server (the app's backend can't be had here).

Listens on loopback, by default on the ports of the app's default settings (8701 primary, 8702
secondary): python3 stubs/report_server.py [PORT ...]. Each report is a JSON body posted to
/<name>; it prints the name, the query and the body, and answers JSON: hitfit_uid with a new
uid, hitfit_uidcheck with whether it issued that uid, a weather report with the city it got,
and every other report with success."""
import json
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

issued = set()
lock = threading.Lock()


def answer(name, body):
    if name == "hitfit_uid":
        with lock:
            uid = 1000 + len(issued) + 1
            issued.add(uid)
        return {"Uid": uid}
    if name == "hitfit_uidcheck":
        return {"Valid": body.get("Uid") in issued}
    if name.startswith("hitfit_weather"):
        return {"City": body.get("City")}
    return {"Result": "success"}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        url = urlsplit(self.path)
        name = url.path.strip("/")
        text = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        print(f"{self.server.server_port} {name} ?{url.query} {text}", flush=True)
        try:
            body = json.loads(text) if text else {}
        except ValueError:
            body = {}
        data = json.dumps(answer(name, body if isinstance(body, dict) else {})).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    ports = [int(p) for p in sys.argv[1:]] or [8701, 8702]
    servers = [ThreadingHTTPServer(("127.0.0.1", port), Handler) for port in ports]
    for server in servers[1:]:
        threading.Thread(target=server.serve_forever, daemon=True).start()
    print("report server on " + ", ".join(str(p) for p in ports), flush=True)
    servers[0].serve_forever()
