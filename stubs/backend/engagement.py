"""Engagement area of the stand-in backend: analytics batches, push tokens and the coms page
(the app's background jobs: analytics upload O5, push-token registration N3, coms A8).

GVP middleware (<Service>.svc/<Method>, answers wrapped as BaseResponse by server.py):
- EventService.AddEventBatch (POST, a session token, anonymous or a user's): the batch the app's
  analytics repository uploads, its events in the "eventData" parameter as JSON. Each batch is
  kept with the session's user, in the order it came, until /_stub/reset.
- The push token reaches the middleware through RegistrationService.RegisterTrustedDevice and
  ModifyTrustedDevice (server.py): the trusted device keeps its NotificationToken. GET
  /_stub/engagement/state lists each device's token.

BFF / API gateway (/bff/instance/<id>/service/...):
- GET coms/url[?payload=...]: the coms (first-use consents) page the app opens in its web view. The
  payload is the app's JSON template, Base64-encoded; its lifecycle, mode and consent values are
  carried to the page, which shows them and answers the app's bridge (postMFEMessage) with
  COMS_MFE_SUCCESS when accepted.

Pages: /coms/page (the coms page itself).

Swrve's servers (a plain stand-in, where the app's "swrve" URL setting points): POST /swrve/1/batch keeps the
SDK's event batch with its user; GET /swrve/api/1/user_content answers no campaigns and no resources.

Controls for tests: GET /_stub/engagement/state ({"batches": [...], "comsRequests": [...],
"pushTokens": {...}, "swrveBatches": [...]}).
"""

import base64
import binascii
import html
import json
from urllib.parse import urlencode

from server import SvcError, STATUS_MISSING_PARAMETER, page


def area(st):
    """The engagement state, made again after each reset of the store."""
    if getattr(st, "engagement_source", None) is not st.data:
        st.engagement_source = st.data
        st.engagement = {"batches": [], "comsRequests": [], "swrveBatches": []}
    return st.engagement


# ------------------------------------------------------------------------------------------------
# Analytics
# ------------------------------------------------------------------------------------------------
def svc_add_event_batch(st, req, p, s):
    raw = p.get("eventdata")
    if not raw:
        raise SvcError(STATUS_MISSING_PARAMETER, "eventData is required")
    try:
        events = json.loads(raw)
    except ValueError:
        raise SvcError(STATUS_MISSING_PARAMETER, "eventData is not JSON")
    if not isinstance(events, list):
        raise SvcError(STATUS_MISSING_PARAMETER, "eventData is not a list of events")
    area(st)["batches"].append({"userId": s["userId"], "deviceId": s.get("deviceId"), "events": events})
    return None


SVC = {
    ("EventService", "AddEventBatch"): ("POST", "any", svc_add_event_batch),
}


# ------------------------------------------------------------------------------------------------
# Coms
# ------------------------------------------------------------------------------------------------
def decode_payload(value):
    """The app's coms template: JSON, Base64-encoded (standard or URL-safe), or None."""
    if not value:
        return None
    for decode in (base64.b64decode, base64.urlsafe_b64decode):
        try:
            return json.loads(decode(value + "=" * (-len(value) % 4)).decode("utf-8"))
        except (ValueError, binascii.Error, UnicodeDecodeError):
            pass
    raise ValueError("payload")


def bff_route(st, req, method, parts, body, user_id, profile_id, device_id):
    if parts != ["coms", "url"] or method != "GET":
        return None
    try:
        payload = decode_payload(req.query.get("payload"))
    except ValueError:
        from server import BffError
        raise BffError(400, "The coms payload is not a Base64 JSON object")
    area(st)["comsRequests"].append({"userId": user_id, "profileId": profile_id, "payload": payload})
    query = {"userId": user_id}
    for key, value in (payload or {}).items():
        query[key] = value
    return {"webviewUrl": req.web_base() + "/coms/page?" + urlencode(query)}


COMS_PAGE = """<h1>Your consents (stand-in)</h1>
<dl>{fields}</dl>
<button id="accept" onclick="send('COMS_MFE_SUCCESS')">Accept</button>
<script>
function send(message) {{
  if (window.android && window.android.postMFEMessage) window.android.postMFEMessage(message, "");
}}
</script>"""


# ------------------------------------------------------------------------------------------------
# Swrve (the engagement SDK's servers, where the app's "swrve" URL setting points)
# ------------------------------------------------------------------------------------------------
def swrve_route(req, st, path, body):
    if path == "/swrve/1/batch" and req.command == "POST":
        if not body.get("user") or not isinstance(body.get("data"), list):
            req.send(400, {"error": "A batch names its user and lists its events"})
        else:
            area(st)["swrveBatches"].append({"user": str(body["user"]), "events": body["data"]})
            req.send(200, {})
        return True
    if path == "/swrve/api/1/user_content" and req.command == "GET":
        # The stand-in holds no campaigns and no resources for anyone.
        req.send(200, {})
        return True
    return False


def control(req, st, path, body):
    if path != "/_stub/engagement/state":
        return None
    state = area(st)
    tokens = {}
    for user in st.users.values():
        for device in user.get("trustedDevices", []):
            if device.get("NotificationToken"):
                tokens[device["DeviceId"]] = device["NotificationToken"]
    return {"batches": state["batches"], "comsRequests": state["comsRequests"], "pushTokens": tokens,
            "swrveBatches": state["swrveBatches"]}


def route(req, st, path, body):
    if path.startswith("/swrve/"):
        return swrve_route(req, st, path, body)
    if path == "/coms/page":
        fields = "".join(f"<dt>{html.escape(k)}</dt><dd>{html.escape(str(v))}</dd>" for k, v in sorted(req.query.items()))
        req.send(200, page("Consents", COMS_PAGE.format(fields=fields)), "text/html; charset=utf-8")
        return True
    return False
