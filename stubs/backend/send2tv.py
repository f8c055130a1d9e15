"""Send to TV area of the stand-in backend: one stand-in set-top box ("Graphene"), a plain device
that answers on this machine as the app's STB pairing and player code (go/send2tv/data) expects.

- GET  /stb/dd.xml               its UPnP device description; the Application-URL header names
                                 its DIAL application base, /stb/apps/.
- GET  /stb/apps/Graphene        the DIAL state of its Graphene application: <service> with name,
                                 state and additionalData (the tags GrapheneMapper reads): the
                                 account logged on the box, the content, mode, position, speed,
                                 volume, audio and subtitle.
- POST /stb/apps/Graphene        a command, as the form the app sends (cmd=...&acc=...&...):
                                 connect, disconnect, launchLive, launchVoD, launchCpvr,
                                 launchStartOver, backToLive (the app's stop: back to the live
                                 channel the box last showed), setSpeed, seek, setVolume,
                                 changeAudio, changeSubtitle. Every command but connect needs a
                                 connected sender (403 otherwise); unknown commands get 400.
- POST /stb/_announce            for tests: the box announces itself (SSDP NOTIFY ssdp:alive for
                                 the DIAL service, LOCATION its description) to the sender's
                                 SSDP port, by default 127.0.0.1:1900, as a box does on the LAN.
- GET  /stb/_state               for tests: the box's state and every command it took.
- POST /stb/_state               for tests: sets fields of the box (JSON), e.g. the accountId that
                                 is logged on it.

The box starts from "stb" in send2tv.json and forgets what it took on /_stub/reset. The position
of a playing content moves on with the clock, in milliseconds, as the app reads it (a live channel's
on the wall clock); a content's duration in the data file is in seconds.
"""

import copy
import socket
import time
from xml.sax.saxutils import escape

DATA = "send2tv.json"

APP_NAME = "Graphene"
MODES = {"launchLive": "LIVE", "launchVoD": "VOD", "launchCpvr": "REC", "launchStartOver": "ATV"}


def box(st):
    """The box's state, made again from the data file after each reset of the store."""
    if getattr(st, "stb_source", None) is not st.data:
        st.stb_source = st.data
        st.stb = copy.deepcopy(st.data.get("stb", {}))
        st.stb.update({"connected": None, "commands": [], "contentMode": "NONE", "currentContent": "",
                       "contentTitle": "", "currentSpeed": 0, "position": 0, "since": None,
                       "isTrailer": False, "liveEventStart": 0, "liveEventEnd": 0})
    return st.stb


def position(stb):
    """The stored position, moved on by the time the content has been playing."""
    if stb["currentSpeed"] == 1 and stb["since"] is not None:
        return stb["position"] + int((time.time() - stb["since"]) * 1000)
    return stb["position"]


def set_speed(stb, speed):
    stb["position"] = position(stb)
    stb["currentSpeed"] = speed
    stb["since"] = time.time() if speed == 1 else None


def launch(stb, mode, content, start):
    content_data = stb.get("contents", {}).get(content, {})
    stb.update({"contentMode": mode, "currentContent": content, "position": start,
                "contentTitle": content_data.get("title", content),
                "contentDuration": content_data.get("duration", 0) * 1000,
                "activeAudio": "", "activeSubtitle": ""})
    if mode in ("LIVE", "ATV"):
        now = int(time.time() * 1000)
        stb["liveEventStart"] = content_data.get("start", now - 600_000)
        stb["liveEventEnd"] = content_data.get("end", now + 3_000_000)
        if mode == "LIVE" and not start:
            stb["position"] = now
    set_speed(stb, 1)


def apply(stb, form):
    """Runs one command on the box; returns the HTTP status of its answer."""
    cmd = form.get("cmd", "")
    if cmd == "connect":
        stb["connected"] = form.get("deviceName") or "unknown"
        return 201
    if stb["connected"] is None:
        return 403
    if cmd == "disconnect":
        stb["connected"] = None
    elif cmd in MODES:
        content = form.get("content") or form.get("channel")
        if not content:
            return 400
        start = form.get("start", "0")
        launch(stb, MODES[cmd], content, int(start) if start.lstrip("-").isdigit() else 0)
        stb["isTrailer"] = form.get("isTrailer") == "true"
        if cmd == "launchLive":
            stb["liveChannel"] = content
    elif cmd == "backToLive":
        launch(stb, "LIVE", stb.get("liveChannel", ""), 0)
    elif cmd == "setSpeed":
        set_speed(stb, 1 if form.get("speed") == "1" else 0)
    elif cmd == "seek":
        stb["position"] = int(form.get("pos", "0"))
        stb["since"] = time.time() if stb["currentSpeed"] == 1 else None
    elif cmd == "setVolume":
        stb["volume"] = max(0, min(100, int(form.get("level", "0"))))
    elif cmd == "changeAudio":
        stb["activeAudio"] = form.get("lang", "")
    elif cmd == "changeSubtitle":
        stb["activeSubtitle"] = form.get("lang", "")
    else:
        return 400
    return 201


def state_xml(stb):
    data = {
        "accountId": stb.get("accountId", ""),
        "enabled": "true" if stb.get("enabled", True) else "false",
        "deviceType": stb.get("deviceType", ""),
        "contentMode": stb["contentMode"],
        "currentContent": stb["currentContent"],
        "contentTitle": stb["contentTitle"],
        "contentDuration": stb.get("contentDuration", 0),
        "contentQuality": stb.get("contentQuality", ""),
        "currentPosition": position(stb),
        "currentSpeed": stb["currentSpeed"],
        "liveEventStart": stb["liveEventStart"],
        "liveEventEnd": stb["liveEventEnd"],
        "isTrailer": "true" if stb["isTrailer"] else "false",
        "buffering": "false",
        "isRequestingPIN": "false",
        "volume": stb.get("volume", 0),
        "audioList": ",".join(stb.get("audioList", [])),
        "activeAudio": stb.get("activeAudio", ""),
        "subtitleList": ",".join(stb.get("subtitleList", [])),
        "activeSubtitle": stb.get("activeSubtitle", ""),
        "error": "",
    }
    tags = "".join("<%s>%s</%s>" % (k, escape(str(v)), k) for k, v in data.items())
    return ('<?xml version="1.0" encoding="UTF-8"?>'
            '<service xmlns="urn:dial-multiscreen-org:schemas:dial" dialVer="1.7">'
            '<name>%s</name><options allowStop="true"/><state>running</state>'
            '<additionalData>%s</additionalData></service>' % (APP_NAME, tags))


def description_xml(stb):
    fields = "".join("<%s>%s</%s>" % (k, escape(str(stb.get(k, ""))), k)
                     for k in ("friendlyName", "manufacturer", "modelName", "modelNumber", "modelDescription"))
    return ('<?xml version="1.0"?><root xmlns="urn:schemas-upnp-org:device-1-0">'
            '<specVersion><major>1</major><minor>0</minor></specVersion><device>'
            '<deviceType>urn:schemas-upnp-org:device:tvdevice:1</deviceType>%s<UDN>uuid:%s</UDN>'
            '<serviceList><service><serviceType>urn:dial-multiscreen-org:service:dial:1</serviceType>'
            '<serviceId>urn:dial-multiscreen-org:serviceId:dial</serviceId></service></serviceList>'
            '</device></root>' % (fields, escape(stb.get("uuid", ""))))


def announce(stb, location, host, port):
    message = ("NOTIFY * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nCACHE-CONTROL: max-age=1800\r\n"
               "LOCATION: %s\r\nNT: urn:dial-multiscreen-org:service:dial:1\r\nNTS: ssdp:alive\r\n"
               "SERVER: Linux UPnP/1.0 Graphene/1\r\nUSN: uuid:%s::urn:dial-multiscreen-org:service:dial:1\r\n\r\n"
               % (location, stb.get("uuid", "")))
    with socket.socket(socket.AF_INET, socket.SOCK_DGRAM) as udp:
        udp.sendto(message.encode("utf-8"), (host, port))


def route(req, st, path, body):
    if not path.startswith("/stb/"):
        return False
    stb = box(st)
    xml = "text/xml; charset=utf-8"
    base = "http://%s:%d" % req.server.server_address[:2]
    if path == "/stb/dd.xml":
        req.send(200, description_xml(stb), xml, {"Application-URL": base + "/stb/apps/"})
    elif path == "/stb/apps/" + APP_NAME and req.command == "GET":
        req.send(200, state_xml(stb), xml)
    elif path == "/stb/apps/" + APP_NAME and req.command == "POST":
        form = dict(req.query)
        form.update({k: str(v) for k, v in body.items()})
        status = apply(stb, form)
        if status < 300:
            stb["commands"].append(form)
        req.send(status, "", "text/plain; charset=utf-8", {"Location": base + "/stb/apps/%s/run" % APP_NAME})
    elif path == "/stb/_announce" and req.command == "POST":
        announce(stb, base + "/stb/dd.xml", body.get("host", "127.0.0.1"), int(body.get("port", 1900)))
        req.send(200, {"announced": stb.get("uuid", "")})
    elif path == "/stb/_state":
        if req.command == "POST":
            stb.update(body)
        answer = {k: v for k, v in stb.items() if k != "since"}
        answer["currentPosition"] = position(stb)
        req.send(200, answer)
    else:
        req.send(404, {"error": "Not on the box: " + path})
    return True
