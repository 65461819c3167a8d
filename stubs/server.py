#!/usr/bin/env python3
"""Stand-in for the classifieds services that the app talks to (they can't be had here).

Serves, on 127.0.0.1:80 (HTTP) and :443 (HTTPS), from the data in stubs/data/:
  www.adsite.example       /adsite/session, /adsite/login, /adsite/servlet/SavedAds (both POST), /adsite/servlet/AdProxy
  www.classifieds.example  /search/servlet/AdSearchServlet, /images/ads/D1/D2/<adId>-<name>[t].<ext>
  www.papers.example       /ads/servlet/AppInfoServlet
Sessions and the ads written through the AdProxy are kept in memory while it runs.
Python 3, standard library only.
"""
import json
import math
import os
import secrets
import ssl
import struct
import threading
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl

HERE = os.path.dirname(os.path.abspath(__file__))


def load(name):
    with open(os.path.join(HERE, "data", name)) as f:
        return json.load(f)


APPINFO = load("appinfo.json")
ADS = load("ads.json")
USERS = load("users.json")
ZIPS = load("zips.json")
DMAS = {d["dmaId"]: d for d in APPINFO["dmas"]}
PARENT = {s["catId"]: c["catId"] for c in APPINFO["categories"] for s in c["subCategories"]}

lock = threading.Lock()
sessions = {}   # CFID -> CFTOKEN
written = {}    # adID -> the ad as the AdProxy keeps it (MobileAd's keys)
SERVER_OWNED = ("adID", "adId", "statusCode", "datePlaced")


def miles(zip_a, zip_b):
    (lat1, lon1), (lat2, lon2) = ZIPS[zip_a], ZIPS[zip_b]
    p1, p2 = math.radians(lat1), math.radians(lat2)
    h = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2
    return 2 * 3958.8 * math.asin(math.sqrt(h))


def placed_ads():
    """Ads written through the AdProxy that have been placed, in the search data's form."""
    for ad in written.values():
        if ad.get("statusCode") != 200:
            continue
        papers = ad.get("placedInPapers") or [{}]
        dma_id = str(papers[0].get("paperID", ""))
        cat = ad.get("classificationID")
        if cat in (None, -1):
            cat = ad.get("categoryID")
        yield {"primaryAdId": ad["adID"], "text": ad.get("text") or "", "email": ad.get("email") or "",
               "url": ad.get("url") or "", "images": ad.get("images") or "", "catId": str(cat),
               "dmaId": dma_id, "zip": papers[0].get("itemZip") or DMAS.get(dma_id, {}).get("zipCode", "")}


def ad_search(q):
    ads = ADS + list(placed_ads())
    words = q.get("keywords", "").lower().split()
    ads = [a for a in ads if all(w in a["text"].lower() for w in words)]
    if q.get("catId"):
        ads = [a for a in ads if q["catId"] in (a["catId"], PARENT.get(a["catId"]))]
    if q.get("dmaId"):
        ads = [a for a in ads if a["dmaId"] == q["dmaId"]]
    if q.get("zip") and q.get("dist"):
        zip_code, dist = q["zip"], float(q["dist"])
        ads = [a for a in ads if zip_code in ZIPS and a["zip"] in ZIPS and miles(zip_code, a["zip"]) <= dist]
    if q.get("adId"):
        ids = q["adId"].split(",")
        ads = [a for a in ads if a["primaryAdId"] in ids]
    size = int(q.get("size") or len(ads) or 1)
    page = int(q.get("page") or 0)
    keys = ("primaryAdId", "text", "email", "url", "images")
    return 200, {"count": len(ads), "ads": [{k: a[k] for k in keys} for a in ads[page * size:(page + 1) * size]]}


def merge(ad, update):
    for key, value in update.items():
        if key in SERVER_OWNED:
            continue
        if key == "placedInPapers" and isinstance(value, str):
            value = json.loads(value)
        ad[key] = value
    if ad.get("text"):
        if ad.get("statusCode") != 200:
            ad["datePlaced"] = time.strftime("%m/%d/%y")
        ad["statusCode"] = 200


def answer_ad(ad):
    return {k: v for k, v in ad.items() if v is not None}


def ad_proxy(q):
    update = json.loads(q.get("update") or "{}")
    if q.get("action") == "insert":
        ids = [int(a["primaryAdId"]) for a in ADS] + [int(i) for i in written]
        ad = {"text": None, "classificationID": None, "custID": None, "placedInPapers": []}
        merge(ad, update)
        ad.update({"adID": str(max(ids + [99999]) + 1), "images": "", "statusCode": 100})
        written[ad["adID"]] = ad
        return 200, answer_ad(ad)
    if q.get("action") == "write":
        ad = written.get(q.get("adID", ""))
        if ad is None:
            return 404, {"error": "unknown adID " + q.get("adID", "")}
        merge(ad, update)
        return 200, answer_ad(ad)
    return 400, {"error": "unknown action " + q.get("action", "")}


def user_for(q):
    for user in USERS:
        if user["email"] == q.get("email", q.get("username")) and user["password"] == q.get("password"):
            return user
    return None


def login(q):
    known = q.get("CFID") in sessions and sessions[q.get("CFID")] == q.get("CFTOKEN")
    user = user_for(q) if known else None
    fields = ("custid", "city", "state", "zip", "lastname", "firstname", "phone", "address1")
    body = {k: (user[k] if user else "") for k in fields}
    body.update({"response": "SUCCESS" if user else "FAIL",
                 "message": "Login successful." if user else "Invalid account or password.",
                 "statuscode": "200" if user else "401",
                 "cfSessionStatus": "success" if known else "fail"})
    return 200, body


def saved_ads(q):
    user = user_for(q)
    return 200, {"success": "true" if user else "false", "savedAds": user["savedAds"] if user else []}


def png(name):
    """A small PNG of one solid colour, taken from the image's name."""
    r, g, b = zlib.crc32(name.encode()).to_bytes(4, "big")[:3]
    width, height = 80, 60
    raw = b"".join(b"\x00" + bytes((r, g, b)) * width for _ in range(height))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def image(path):
    parts = path.split("/")  # "", images, ads, D1, D2, file
    if len(parts) != 6 or "-" not in parts[5]:
        return None
    ad_id, file_name = parts[5].split("-", 1)
    ad = next((a for a in ADS + list(placed_ads()) if a["primaryAdId"] == ad_id), None)
    if ad is None or parts[3:5] != [ad_id[-2:], ad_id[-4:-2]]:
        return None
    for name in filter(None, ad["images"].split(",")):
        base, _, ext = name.rpartition(".")
        if file_name in (name, base + "t." + ext):
            return png(name)
    return None


ROUTES = {
    "/adsite/session": None,
    "/adsite/login": login,
    "/adsite/servlet/SavedAds": saved_ads,
    "/adsite/servlet/AdProxy": ad_proxy,
    "/search/servlet/AdSearchServlet": ad_search,
    "/ads/servlet/AppInfoServlet": lambda q: (200, APPINFO),
}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        form = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode()
        self.do_GET(dict(parse_qsl(form, keep_blank_values=True)))

    def do_GET(self, form=None):
        path, _, query = self.path.partition("?")
        # Lenient: the app may send raw, unencoded JSON in the query
        q = dict(parse_qsl(query, keep_blank_values=True))
        # A password is taken from a form body only, never from the URL
        q.pop("password", None)
        q.update(form or {})
        cookies = []
        try:
            with lock:
                if path.startswith("/images/ads/"):
                    data = image(path)
                    if data is None:
                        return self.send_json(404, {"error": "no such image"})
                    return self.send(200, "image/png", data)
                if path == "/adsite/session":
                    cfid, cftoken = str(len(sessions) + 1001), secrets.token_hex(8)
                    sessions[cfid] = cftoken
                    cookies = ["CFID=%s; Domain=.adsite.example; Path=/" % cfid,
                               "CFTOKEN=%s; Domain=.adsite.example; Path=/" % cftoken]
                    status, body = 200, {"CFID": cfid, "CFTOKEN": cftoken}
                elif path in ROUTES:
                    status, body = ROUTES[path](q)
                else:
                    status, body = 404, {"error": "not found"}
        except (ValueError, KeyError, TypeError, AttributeError) as e:
            status, body = 400, {"error": "bad request: %s" % e}
        self.send_json(status, body, cookies)

    def send_json(self, status, body, cookies=()):
        self.send(status, "application/json", json.dumps(body).encode(), cookies)

    def send(self, status, content_type, data, cookies=()):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        for cookie in cookies:
            self.send_header("Set-Cookie", cookie)
        self.end_headers()
        self.wfile.write(data)


def main():
    plain = ThreadingHTTPServer(("127.0.0.1", 80), Handler)
    secure = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(HERE, "cert.pem"), os.path.join(HERE, "key.pem"))
    secure.socket = context.wrap_socket(secure.socket, server_side=True)
    threading.Thread(target=plain.serve_forever, daemon=True).start()
    secure.serve_forever()


if __name__ == "__main__":
    main()
