#!/usr/bin/env python3
"""Stand-in for the app's backends, which can't be had here: one small server on 127.0.0.1.

It stands in for
- the GVP middleware (the `*.svc` services reached through app/retrofit/*Api.kt and auth/api):
  AuthenticationService, RegistrationService (trusted devices, challenge codes), WebOnlyRegistrationService
  (a challenge code's confirmation), UserService, ConfigurationService, InstanceParameterService and
  TimeService, under /dravitro/...;
- the backend-for-frontend (BFF, "OP" Authorization header, X-OP-* token headers): profiles,
  avatars, friendships and profile tokens, under /bff/...; there too the API gateway's magic login
  (bralin/devices): the TVs that asked for a challenge code from the caller's network, and one of them
  made the caller's trusted device by the number it was given with its code;
- the i18n strings the app downloads from its HTML base (/html/.../i18n/...);
- the connectivity check page (/connectivitycheck/...), and small pages for the web client
  (/webclient) and the privacy policy (/privacypolicy/...);
- the OIDC sign-in, as a plain page (/oidc/...): no real identity provider; its result reaches the
  app through the app's hybrid bridge (window.Hybridge.send, actions login_oidc / logout_oidc).

It serves from its own data file (data.json beside it, or --data) and does the work itself: it
issues session tokens and keeps them in memory (seeded from the file's "sessions"), refuses an
unknown or expired one the way the client expects (StatusCode 323 / 35 in the body), answers each
user with that user's own profiles, devices and data, and stores what the client changes until it
stops. Catalogue, search, playback and the DRM licence server are not served yet.

    python3 stubs/backend/server.py --port N [--data FILE] [--verbose]

prints "listening on N" once ready (N is the real port when 0 is asked for). The app reaches it
when the system property paytv.backend is http://127.0.0.1:N (see app/config/UrlSettings.kt).
Tests may call /_stub/state (GET; POST {"available": false} makes every other answer a 503,
{"delayMs": N} makes each of them N ms late, as over a slow network),
/_stub/reset (POST: back to the data file) and the area modules' own /_stub/<area>/... controls.
"""

import argparse
import base64
import copy
import hashlib
import hmac
import html
import ipaddress
import json
import os
import re
import secrets
import struct
import sys
import threading
import time
import uuid
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, quote, unquote, urlencode, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))

# StatusCode values the client reads (BaseResponseKt, DravitroRetryInterceptor,
# AuthenticationRepositoryImpl.registerTrustedDevice).
STATUS_OK = 0
STATUS_EXPIRED_TOKEN = 35
STATUS_INVALID_TOKEN = 323
STATUS_REVOKED_PROFILE_TOKEN = 324
STATUS_DEVICE_ALREADY_REGISTERED = 51
# The client names no code for these; any code it does not list ends the start as "no session".
STATUS_INVALID_CREDENTIALS = 10
STATUS_DEVICE_NOT_TRUSTED = 40
STATUS_ANONYMOUS_NOT_ALLOWED = 41
STATUS_DEVICE_NOT_FOUND = 53
STATUS_UNKNOWN_INSTANCE = 60
STATUS_UNKNOWN_PROFILE = 61
STATUS_MISSING_PARAMETER = 62
STATUS_PREFERENCE_NOT_FOUND = 59
STATUS_UNKNOWN_NONCE = 63
STATUS_GENERIC_ERROR = -1
# Renew's refusal of a token it can't renew: the client renews any call answered 35 or 323
# (DravitroRetryInterceptor), Renew too, and reads a refused renewal from the body (refreshAccessToken).
STATUS_NOT_RENEWABLE = 37
# ConfirmRegisterTrustedDeviceChallenge: LoginChallengeCodeViewModel reads 400 as a refused code.
STATUS_INVALID_CHALLENGE = 400
# No room for another trusted device, as every reader of RegisterTrustedDevice and its challenge takes 50: the
# sign-in shows its message (LoginUserPasswordUseCase), the challenge-code screen its lock, send-to-TV its error.
STATUS_MAX_DEVICES = 50
# The API gateway's refusals of a magic login (DevicesPreferenceViewModel): no room for the TV, its code gone.
GATEWAY_MAX_DEVICES = 210066
GATEWAY_CODE_EXPIRED = 210094
CHALLENGE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"

# The sign-in pages' status, as the app's hybridge AutologinStatus reads it (OK 0, ERROR_UNKNOWN 1).
OIDC_STATUS_OK = 0
OIDC_STATUS_ERROR = 1


class SvcError(Exception):
    def __init__(self, code, message, http_status=200):
        super().__init__(message)
        self.code = code
        self.message = message
        self.http_status = http_status


class BffError(Exception):
    def __init__(self, http_status, message, code=None):
        super().__init__(message)
        self.http_status = http_status
        self.message = message
        self.code = code if code is not None else http_status


class GatewayError(BffError):
    """An API gateway's refusal, answered in its own flat form (ApiGatewayError), not as the BFF's list."""


def now():
    return int(time.time())


def b64url(raw):
    return base64.urlsafe_b64encode(raw).rstrip(b"=").decode("ascii")


def b64url_decode(text):
    return base64.urlsafe_b64decode(text + "=" * (-len(text) % 4))


def deep_merge(into, extra):
    for key, value in extra.items():
        if isinstance(value, dict) and isinstance(into.get(key), dict):
            deep_merge(into[key], value)
        else:
            into[key] = copy.deepcopy(value)
    return into


def find_key(mapping, name):
    """The key of mapping equal to name ignoring case (the client lowercases most values)."""
    for key in mapping:
        if key.lower() == name.lower():
            return key
    return None


def as_bool(value):
    if isinstance(value, bool):
        return value
    return str(value).strip().lower() in ("true", "1", "yes")


class Store:
    """Everything the server knows: the data file, then what the clients changed."""

    def __init__(self, path):
        self.path = path
        self.lock = threading.RLock()
        self.reset()

    def reset(self):
        data = {}
        for area in AREAS:
            if getattr(area, "DATA", None):
                with open(os.path.join(HERE, area.DATA), encoding="utf-8") as f:
                    deep_merge(data, json.load(f))
        with open(self.path, encoding="utf-8") as f:
            deep_merge(data, json.load(f))  # the data file decides over the areas' own data
        self.data = data
        with self.lock:
            self.settings = data.get("settings", {})
            self.instances = data.get("instances", {})
            self.avatars = data.get("avatars", [])
            self.users = {u["user"]["ID"]: u for u in data.get("users", [])}
            self.available = True
            self.delay_ms = 0
            self.secret = secrets.token_bytes(32)
            self.revoked_jwt = set()
            self.nonces = {}
            self.challenges = {}
            self.tokens = {}
            start = now()
            self.timestamps = {uid: {k: start for k in ("User", "Pins", "Rights", "Services", "Tags", "Recordings", "Resumes")}
                               for uid in self.users}
            for s in data.get("sessions", []):
                self.tokens[s["token"]] = {
                    "userId": s.get("userId"),
                    "profileId": s.get("profileId"),
                    "deviceId": s.get("deviceId"),
                    "expiration": start + int(s.get("expiresIn", self.lifetime())),
                }

    def lifetime(self):
        return int(self.settings.get("tokenLifetimeSeconds", 86400))

    # --- GVP session tokens -------------------------------------------------------------------
    def issue_token(self, user_id, profile_id=None, device_id=None):
        # Anonymous sessions carry a token starting with "AN_" (app.config.Session.isAnonymous).
        token = ("AN_" if user_id is None else "") + secrets.token_hex(20)
        self.tokens[token] = {"userId": user_id, "profileId": profile_id, "deviceId": device_id,
                              "expiration": now() + self.lifetime()}
        return token

    def token_answer(self, token):
        return {"Token": token, "Expiration": self.tokens[token]["expiration"]}

    def session(self, token, allow_anonymous=True):
        """The session of a token, or the error the client expects for it."""
        s = self.tokens.get(token)
        if s is None:
            raise SvcError(STATUS_INVALID_TOKEN, "Invalid token")
        if s["expiration"] <= now():
            raise SvcError(STATUS_EXPIRED_TOKEN, "Expired token")
        if s["userId"] is not None:
            user = self.users.get(s["userId"])
            if user is None:
                raise SvcError(STATUS_INVALID_TOKEN, "Invalid token")
            if s["profileId"] is not None and self.profile(user, s["profileId"]) is None:
                raise SvcError(STATUS_REVOKED_PROFILE_TOKEN, "Profile token revoked")
        elif not allow_anonymous:
            raise SvcError(STATUS_ANONYMOUS_NOT_ALLOWED, "Not allowed for an anonymous session")
        return s

    def revoke(self, predicate):
        for token in [t for t, s in self.tokens.items() if predicate(s)]:
            del self.tokens[token]

    # --- users, devices, profiles -------------------------------------------------------------
    def device_owner(self, device_id):
        for user in self.users.values():
            for device in user.setdefault("trustedDevices", []):
                if device.get("DeviceId") == device_id:
                    return user, device
        return None, None

    @staticmethod
    def profile(user, profile_id):
        for p in user.get("profiles", []):
            if str(p["id"]) == str(profile_id):
                return p
        return None

    @staticmethod
    def default_profile(user):
        profiles = user.get("profiles", [])
        for p in profiles:
            if p.get("isDefaultProfile"):
                return p
        return profiles[0] if profiles else None

    def pick_profile_id(self, user, wanted):
        """The profile asked for when it is the user's own; the default one for none or "0"."""
        if wanted not in (None, "", "0"):
            p = self.profile(user, wanted)
            if p is None:
                raise SvcError(STATUS_UNKNOWN_PROFILE, "Unknown profile")
            return p["id"]
        p = self.default_profile(user)
        return p["id"] if p else None

    def touch(self, user_id, *kinds):
        stamp = now()
        for kind in kinds:
            self.timestamps.setdefault(user_id, {})[kind] = stamp

    def instance(self, instance_id):
        if not self.instances:
            raise SvcError(STATUS_UNKNOWN_INSTANCE, "No instance")
        if instance_id in (None, ""):
            return next(iter(self.instances.values()))
        key = find_key(self.instances, str(instance_id))
        if key is None:
            raise SvcError(STATUS_UNKNOWN_INSTANCE, "Unknown instance")
        return self.instances[key]

    # --- BFF tokens (JWT, HS256 with a key of this run) --------------------------------------
    def jwt(self, claims):
        header = b64url(json.dumps({"alg": "HS256", "typ": "JWT"}).encode())
        body = b64url(json.dumps(claims, separators=(",", ":")).encode())
        sig = hmac.new(self.secret, f"{header}.{body}".encode(), hashlib.sha256).digest()
        return f"{header}.{body}.{b64url(sig)}"

    def read_jwt(self, token, kind):
        try:
            header, body, sig = token.split(".")
            good = hmac.new(self.secret, f"{header}.{body}".encode(), hashlib.sha256).digest()
            if not hmac.compare_digest(good, b64url_decode(sig)):
                return None
            claims = json.loads(b64url_decode(body))
        except (ValueError, TypeError):
            return None
        if claims.get("typ") != kind or claims.get("exp", 0) <= now() or claims.get("jti") in self.revoked_jwt:
            return None
        return claims

    def issue_bff_tokens(self, user_id, profile_id, device_id, client_ip):
        access_life = int(self.settings.get("bffAccessLifetimeSeconds", 3600))
        refresh_life = int(self.settings.get("bffRefreshLifetimeSeconds", 2592000))
        # "ut" is the GVP session the client takes from the access token (app/auth/SessionKt).
        gvp_token = self.issue_token(user_id, profile_id, device_id)
        base = {"sub": str(user_id), "uid": user_id, "pid": profile_id, "did": device_id, "iat": now()}
        access = self.jwt(dict(base, typ="access", ut=gvp_token, ip=client_ip,
                               exp=now() + access_life, jti=secrets.token_hex(8)))
        refresh = self.jwt(dict(base, typ="refresh", exp=now() + refresh_life, jti=secrets.token_hex(8)))
        return access, refresh, access_life


# ------------------------------------------------------------------------------------------------
# GVP middleware: <Service>.svc/<Method>, parameters in the query (GET) or the form body (POST),
# answers wrapped as BaseResponse {Content, HttpStatusCode, Severity, StatusCode, StatusMessage}.
# ------------------------------------------------------------------------------------------------

def svc_login_anonymous(st, req, p, s):
    st.instance(p.get("instanceid"))
    return st.token_answer(st.issue_token(None))


def svc_login_user_password(st, req, p, s):
    st.instance(p.get("instanceid"))
    name = p.get("username", "")
    for user in st.users.values():
        if user.get("userName", "").lower() == name.lower() and user.get("password") == p.get("password"):
            uid = user["user"]["ID"]
            return st.token_answer(st.issue_token(uid, st.pick_profile_id(user, None)))
    raise SvcError(STATUS_INVALID_CREDENTIALS, "Invalid user name or password")


def svc_login_trusted_device(st, req, p, s):
    st.instance(p.get("instanceid"))
    device_id = p.get("deviceid")
    if not device_id:
        raise SvcError(STATUS_MISSING_PARAMETER, "deviceId is required")
    user, device = st.device_owner(device_id)
    if user is None or not int(device.get("Enabled", 1)):
        raise SvcError(STATUS_DEVICE_NOT_TRUSTED, "Device is not a trusted device")
    device["LastLogin"] = now()  # seconds, as the app reads it (ProgramTimeFormatKt)
    profile_id = st.pick_profile_id(user, p.get("profileid"))
    return st.token_answer(st.issue_token(user["user"]["ID"], profile_id, device_id))


def svc_renew(st, req, p, s):
    old = p.get("token")
    try:
        s = st.session(old)
    except SvcError as e:
        if e.code not in (STATUS_INVALID_TOKEN, STATUS_EXPIRED_TOKEN):
            raise
        raise SvcError(STATUS_NOT_RENEWABLE, "Token can't be renewed: " + e.message)
    fresh = st.issue_token(s["userId"], s["profileId"], s["deviceId"])
    del st.tokens[old]
    return st.token_answer(fresh)


def svc_build_oidc_auth(st, req, p, s):
    nonce = secrets.token_hex(8)
    st.nonces[nonce] = {"kind": "login", "deviceId": p.get("deviceid"), "created": now()}
    return {"authUrl": f"{req.web_base()}/oidc/authorize?nonce={nonce}", "nonce": nonce}


def svc_build_oidc_logout(st, req, p, s):
    nonce = secrets.token_hex(8)
    st.nonces[nonce] = {"kind": "logout", "token": p["token"], "created": now()}
    return {"LogoutUrl": f"{req.web_base()}/oidc/logout?nonce={nonce}", "Nonce": nonce}


def session_user(st, s):
    return st.users[s["userId"]]


def svc_register_trusted_device(st, req, p, s):
    user = session_user(st, s)
    device_id = p.get("trusteddeviceid")
    if not device_id:
        raise SvcError(STATUS_MISSING_PARAMETER, "trustedDeviceId is required")
    owner, device = st.device_owner(device_id)
    if owner is user:
        raise SvcError(STATUS_DEVICE_ALREADY_REGISTERED, "Device already registered")
    devices = user.setdefault("trustedDevices", [])
    if len(devices) >= int(st.settings.get("maxTrustedDevices", 5)):
        raise SvcError(STATUS_MAX_DEVICES, "You have reached the maximum number of devices. Remove one from your account's devices to add this one.")
    if owner is not None:
        # A device has one owner: signing in with another account takes it over.
        owner["trustedDevices"].remove(device)
        st.revoke(lambda x: x["deviceId"] == device_id)
    type_id = p.get("trusteddevicetypeid", "")
    devices.append({
        "ID": max([d.get("ID", 0) for u in st.users.values() for d in u.get("trustedDevices", [])] + [0]) + 1,
        "DeviceId": device_id,
        "DeviceTypeId": int(type_id) if type_id.lstrip("-").isdigit() else -1,
        "FriendlyName": p.get("friendlyname", ""),
        "Enabled": 1,
        "NotificationToken": p.get("notificationtoken"),
        "CreationDate": now(),
    })
    return True


def find_own_device(user, device_id):
    for device in user.get("trustedDevices", []):
        if device.get("DeviceId") == device_id:
            return device
    raise SvcError(STATUS_DEVICE_NOT_FOUND, "Device not found")


def svc_modify_trusted_device(st, req, p, s):
    user = session_user(st, s)
    device = find_own_device(user, p.get("trusteddeviceid"))
    if "friendlyname" in p:
        device["FriendlyName"] = p["friendlyname"]
    if "notificationtoken" in p:
        device["NotificationToken"] = p["notificationtoken"]
    if "enabled" in p:
        device["Enabled"] = 1 if as_bool(p["enabled"]) else 0
        if not device["Enabled"]:
            st.revoke(lambda x: x["deviceId"] == device["DeviceId"])
    return True


def svc_remove_trusted_device(st, req, p, s):
    user = session_user(st, s)
    device = find_own_device(user, p.get("trusteddeviceid"))
    user["trustedDevices"].remove(device)
    st.revoke(lambda x: x["deviceId"] == device["DeviceId"])
    return True


def svc_remove_all_trusted_devices(st, req, p, s):
    user = session_user(st, s)
    gone = {d.get("DeviceId") for d in user.get("trustedDevices", [])}
    user["trustedDevices"] = []
    # The devices are signed out; the one that asks keeps its sessions, to show the emptied list.
    st.revoke(lambda x: x["deviceId"] in gone and x["deviceId"] != s["deviceId"])
    return {"Executed": True}  # an action's answer (RemoveAllTrustedDevicesRequest reads DraviTroActionExecuted)


def svc_get_all_trusted_devices(st, req, p, s):
    devices = session_user(st, s).get("trustedDevices", [])
    return {"Current": len(devices), "Maximum": int(st.settings.get("maxTrustedDevices", 5)),
            "List": copy.deepcopy(devices)}


def svc_register_trusted_device_challenge(st, req, p, s):
    """A device that is not trusted yet (a TV) asks for a code; a signed-in device confirms it through the
    ACTIVATE link (the data's activationUrl, with the code and the device's name)."""
    device_id = p.get("trusteddeviceid") or s.get("deviceId")
    if not device_id:
        raise SvcError(STATUS_MISSING_PARAMETER, "trustedDeviceId is required")
    code = "".join(secrets.choice(CHALLENGE_CHARS) for _ in range(10))
    name = p.get("friendlyname", "")
    # The network it asked from and a number for the magic login, which finds the TVs asking on the user's network.
    st.challenges[code] = {"deviceId": device_id, "deviceTypeId": p.get("trusteddevicetypeid", ""), "friendlyName": name,
                           "address": req.client_address[0], "number": 100000 + secrets.randbelow(900000)}
    link = st.settings.get("activationUrl", req.web_base() + "/activate")
    return {"Challenge": code, "Url": link + "?" + urlencode({"challenge": code, "name": name}, quote_via=quote)}


def svc_confirm_register_trusted_device_challenge(st, req, p, s):
    """The signed-in user confirms a code: the device that asked for it becomes one of the user's trusted devices."""
    code = p.get("challenge", "").upper()  # the client's signer sends it in lower case
    challenge = st.challenges.pop(code, None)
    if challenge is None:
        raise SvcError(STATUS_INVALID_CHALLENGE, "Invalid or used challenge")
    params = {"trusteddeviceid": challenge["deviceId"], "trusteddevicetypeid": challenge["deviceTypeId"],
              "friendlyname": p.get("friendlyname") or challenge["friendlyName"]}
    try:
        return svc_register_trusted_device(st, req, params, s)
    except SvcError as e:
        st.challenges[code] = challenge  # still good once the user has made room
        raise


def caller_network(req, given):
    """The caller's public address: the one given when it is an address (the app sends its access token's ip
    claim there), else the one the call came from."""
    try:
        return str(ipaddress.ip_address(str(given)))
    except ValueError:
        return req.client_address[0]


def bralin_devices(st, req, network):
    """The TVs that asked for a code from [network], each once (its latest code), as BFFGetDevicesFromIp."""
    found = {}
    for challenge in st.challenges.values():
        if challenge["address"] == network:
            type_id = challenge["deviceTypeId"]
            found[challenge["deviceId"]] = {"deviceId": challenge["deviceId"], "deviceName": challenge["friendlyName"],
                                            "deviceType": int(type_id) if type_id.lstrip("-").isdigit() else -1,
                                            "code": challenge["number"]}
    return list(found.values())


def bralin_register(st, req, user_id, body):
    """The TV found on the caller's network, with the number of its code, becomes one of the caller's trusted devices."""
    network = caller_network(req, body.get("publicIp"))
    for code, challenge in list(st.challenges.items()):
        if (challenge["deviceId"] == body.get("deviceId") and str(challenge["number"]) == str(body.get("code"))
                and challenge["address"] == network):
            params = {"trusteddeviceid": challenge["deviceId"], "trusteddevicetypeid": challenge["deviceTypeId"],
                      "friendlyname": challenge["friendlyName"]}
            try:
                svc_register_trusted_device(st, req, params, {"userId": user_id})
            except SvcError as e:
                raise GatewayError(409, e.message, GATEWAY_MAX_DEVICES if e.code == STATUS_MAX_DEVICES else e.code)
            del st.challenges[code]
            return {"deviceId": challenge["deviceId"], "deviceName": challenge["friendlyName"]}
    raise GatewayError(400, "The code has expired. Ask for a new one on your TV", GATEWAY_CODE_EXPIRED)


def svc_get_user(st, req, p, s):
    owner = session_user(st, s)
    user = copy.deepcopy(owner["user"])
    profile = st.profile(owner, s["profileId"])
    if profile and profile.get("ageRating") is not None:
        user["MinimumAgeRating"] = profile["ageRating"]  # the age rating of the session's profile
    return user


def svc_get_user_timestamps(st, req, p, s):
    return dict(st.timestamps.get(s["userId"], {}))


def svc_get_user_rights(st, req, p, s):
    """The user's rights, paged as BasePaginatedContent (Offset/Limit from the query, all by default)."""
    rights = session_user(st, s).get("rights", [])
    offset = max(int(p.get("offset") or 0), 0)
    limit = int(p.get("limit") or 0) or len(rights)
    return {"Count": len(rights), "Offset": offset, "Limit": limit,
            "List": copy.deepcopy(rights[offset:offset + limit])}


def preference_scope(user, s, p):
    """Where a preference lives: the user's own (isGlobal=true) or the session profile's."""
    prefs = user.setdefault("preferences", {})
    if as_bool(p.get("isglobal", False)) or s.get("profileId") is None:
        return prefs.setdefault("global", {})
    return prefs.setdefault("profiles", {}).setdefault(str(s["profileId"]), {})


def svc_get_user_preference(st, req, p, s):
    name = p.get("name")
    if not name:
        raise SvcError(STATUS_MISSING_PARAMETER, "name required")
    user = session_user(st, s)
    stored = preference_scope(user, s, p).get(name)
    if stored is None:
        stored = user.get("preferences", {}).get("global", {}).get(name)
    if stored is None:
        stored = st.settings.get("preferenceDefaults", {}).get(name)
    if stored is None:  # never set: the app reads its own default (getDefaultValue)
        raise SvcError(STATUS_PREFERENCE_NOT_FOUND, "Preference not found")
    return str(stored)


def svc_set_user_preference(st, req, p, s):
    name = p.get("name")
    if not name or "value" not in p:
        raise SvcError(STATUS_MISSING_PARAMETER, "name and value required")
    preference_scope(session_user(st, s), s, p)[name] = str(p["value"])
    st.touch(s["userId"], "User")
    return True


def svc_get_default_ob_pin_number(st, req, p, s):
    """The user's default PIN of one type (1 parental, 2 purchase), as the welcome page shows it."""
    pin_type = str(p.get("pintype", ""))
    pins = session_user(st, s).get("defaultPins", {})
    if pin_type not in pins:
        raise SvcError(STATUS_MISSING_PARAMETER, "Unknown pin type " + pin_type)
    return {"DefaultValue": pins[pin_type], "PinTypeId": int(pin_type)}


def svc_get_epg_version(st, req, p, s):
    """The instance's EPG version: the client refetches the guide when it changes."""
    return int(st.instance(p.get("instanceid")).get("epgVersion", 1))


def svc_get_instance_settings(st, req, p, s):
    return copy.deepcopy(st.instance(p.get("instanceid")).get("instanceSettings", {}))


def svc_get_key_values(st, req, p, s):
    inst = st.instance(p.get("instanceid"))
    every = inst.get("keyValues", {})
    wanted = [c for c in p.get("components", "").split(",") if c] or list(every)
    answer = {}
    for name in wanted:
        key = find_key(every, name)
        if key is not None:
            answer[key] = copy.deepcopy(every[key])
    partitions = inst.get("keyValuePartitions", {})
    for name in [x for x in p.get("partitions", "").split(",") if x]:
        pkey = find_key(partitions, name)
        if pkey is None:
            continue
        for component, extra in partitions[pkey].items():
            if component in answer:
                deep_merge(answer[component], extra)
    page_urls(answer, req.own_base())
    return answer


def page_urls(values, base):
    """Key values naming a page of this server ("URL_...": "/path") get its address."""
    for key, value in values.items():
        if isinstance(value, dict):
            page_urls(value, base)
        elif key.startswith("URL_") and isinstance(value, str) and value.startswith("/"):
            values[key] = base + value


def svc_get_fut_settings(st, req, p, s):
    fut = copy.deepcopy(st.instance(p.get("instanceid")).get("futSettings", {}))
    _, device = st.device_owner(p.get("trusteddeviceid"))
    if device is not None and "SettingsPartitions" in device:
        fut["SettingsPartitions"] = device["SettingsPartitions"]
    return fut


def svc_get_time(st, req, p, s):
    return now()  # seconds, as AuthenticationRepositoryImpl.syncTimeWithServer stores it


# (service, method) -> (HTTP method, token rule, handler). Token rules: None = not read,
# "optional" = checked when sent, "any" = required, "user" = required and not anonymous.
SVC = {
    ("AuthenticationService", "LoginAnonymous"): ("POST", None, svc_login_anonymous),
    ("AuthenticationService", "LoginUserPassword"): ("POST", None, svc_login_user_password),
    ("AuthenticationService", "LoginTrustedDevice"): ("POST", None, svc_login_trusted_device),
    ("AuthenticationService", "Renew"): ("GET", None, svc_renew),
    ("AuthenticationService", "BuildOIDCAuthRequest"): ("POST", "optional", svc_build_oidc_auth),
    ("AuthenticationService", "BuildOIDCLogoutRequest"): ("POST", "any", svc_build_oidc_logout),
    ("RegistrationService", "RegisterTrustedDevice"): ("GET", "user", svc_register_trusted_device),
    ("RegistrationService", "ModifyTrustedDevice"): ("GET", "user", svc_modify_trusted_device),
    ("RegistrationService", "RemoveTrustedDevice"): ("GET", "user", svc_remove_trusted_device),
    ("RegistrationService", "RemoveAllTrustedDevices"): ("GET", "user", svc_remove_all_trusted_devices),
    ("RegistrationService", "GetAllTrustedDevices"): ("GET", "user", svc_get_all_trusted_devices),
    ("RegistrationService", "RegisterTrustedDeviceChallenge"): ("GET", "any", svc_register_trusted_device_challenge),
    ("WebOnlyRegistrationService", "ConfirmRegisterTrustedDeviceChallenge"): ("GET", "user",
                                                                              svc_confirm_register_trusted_device_challenge),
    ("UserService", "GetUser"): ("GET", "user", svc_get_user),
    ("UserService", "GetUserTimestamps"): ("GET", "user", svc_get_user_timestamps),
    ("UserService", "GetUserRights"): ("GET", "user", svc_get_user_rights),
    ("UserService", "GetUserPreference"): ("GET", "user", svc_get_user_preference),
    ("UserService", "SetUserPreference"): ("POST", "user", svc_set_user_preference),
    ("UserService", "GetDefaultOBPinNumber"): ("GET", "user", svc_get_default_ob_pin_number),
    ("ConfigurationService", "GetInstanceSettings"): ("GET", "optional", svc_get_instance_settings),
    ("InstanceParameterService", "GetKeyValues"): ("GET", "optional", svc_get_key_values),
    ("InstanceParameterService", "GetFutSettings"): ("GET", "optional", svc_get_fut_settings),
    ("TimeService", "GetTime"): ("GET", "optional", svc_get_time),
    ("EpgService", "GetEpgVersion"): ("GET", "any", svc_get_epg_version),
}


# Areas: each stubs/backend/<name>.py listed here (when present) serves one part of the backends.
# It may define SVC (merged into the table above), DATA (a data file beside it, merged into the
# store's data), bff_route(st, req, method, parts, body, user_id, profile_id, device_id) returning an
# answer or None, route(req, st, path, body) returning True once it has answered, and
# control(req, st, path, body) answering a /_stub/ control of its own (a JSON object) or None.
AREAS = []
AREA_NAMES = ("catalog", "playback", "account", "engagement", "send2tv")


def load_areas():
    sys.modules.setdefault("server", sys.modules[__name__])
    areas = []
    if HERE not in sys.path:
        sys.path.insert(0, HERE)
    for name in AREA_NAMES:
        if os.path.exists(os.path.join(HERE, name + ".py")):
            module = __import__(name)
            SVC.update(getattr(module, "SVC", {}))
            areas.append(module)
    return areas


def base_response(content=None, code=STATUS_OK, message="OK", http_status=200):
    return {"Content": content, "HttpStatusCode": http_status, "Severity": 0 if code == STATUS_OK else 1,
            "StatusCode": code, "StatusMessage": message}


# ------------------------------------------------------------------------------------------------
# BFF: "OP <Basic|Refresh|Bearer>=<token>, Signature=<...>" (app/auth/OrchestratorAuthorizationKt).
# Answers carry x-request-id and x-op-auth-status, and new tokens in X-OP-Access-token and
# X-OP-Refresh-token; errors are {"errors": [BFFError]} (BFFErrors), 324 meaning a revoked profile.
# ------------------------------------------------------------------------------------------------

AUTH_RE = re.compile(r"^OP\s+(Basic|Refresh|Bearer)=([^,\s]*)")
BASIC_RE = re.compile(r"^([^|]*)\|(.+):([^:]*)$")


def bff_error(message, http_status, code=None, request_id=None):
    code = code if code is not None else http_status
    return {"errors": [{"requestId": request_id, "message": message, "error": message, "code": str(code),
                        "errorCode": code, "errorMessage": message}]}


def basic_identity(st, value):
    """profileId|deviceId:deviceType (DefaultAuthorizationResolver), as sent or Base64-encoded."""
    candidates = [value]
    for decode in (base64.b64decode, b64url_decode):
        try:
            candidates.append(decode(value + "=" * (-len(value) % 4)).decode("utf-8"))
        except (ValueError, UnicodeDecodeError):
            pass
    for text in candidates:
        m = BASIC_RE.match(text)
        if m:
            user, device = st.device_owner(m.group(2))
            if user is None or not int(device.get("Enabled", 1)):
                raise BffError(401, "Device is not a trusted device")
            try:
                profile_id = st.pick_profile_id(user, m.group(1))
            except SvcError:
                profile_id = st.pick_profile_id(user, None)
            return user["user"]["ID"], profile_id, m.group(2)
    raise BffError(401, "Unauthorized")


def bff_identity(st, req):
    """(userId, profileId, deviceId) of the caller; new tokens go in req.extra_headers."""
    m = AUTH_RE.match(req.headers.get("Authorization", ""))
    if not m:
        raise BffError(401, "Unauthorized")
    kind, value = m.group(1), m.group(2)
    if kind == "Bearer":
        claims = st.read_jwt(value, "access")
        if claims is None:
            raise BffError(401, "Invalid or expired access token")
        identity = claims["uid"], claims["pid"], claims["did"]
    elif kind == "Refresh":
        claims = st.read_jwt(value, "refresh")
        if claims is None:
            raise BffError(401, "Invalid or expired refresh token")
        st.revoked_jwt.add(claims["jti"])
        identity = claims["uid"], claims["pid"], claims["did"]
    else:
        identity = basic_identity(st, value)
    user = st.users.get(identity[0])
    if user is None:
        raise BffError(401, "Unknown user")
    if identity[2] is not None and st.device_owner(identity[2])[0] is not user:
        raise BffError(401, "Device is no longer trusted")
    if identity[1] is not None and st.profile(user, identity[1]) is None:
        raise BffError(403, "Profile token revoked", STATUS_REVOKED_PROFILE_TOKEN)
    if kind != "Bearer":
        access, refresh, _ = st.issue_bff_tokens(*identity, req.client_address[0])
        req.extra_headers["X-OP-Access-token"] = access
        req.extra_headers["X-OP-Refresh-token"] = refresh
    return identity


def bff_avatar(st, req, pid):
    for a in st.avatars:
        if a["pid"] == pid:
            return {"pid": a["pid"], "image": req.absolute_image(a.get("image"))}
    return None


def bff_profile(st, req, p):
    return {"id": p["id"], "name": p["name"], "profileImage": bff_avatar(st, req, p.get("avatarPid")),
            "isDefaultProfile": bool(p.get("isDefaultProfile")), "isBlocked": bool(p.get("isBlocked")),
            "ageRating": p.get("ageRating"), "errors": []}


def bff_profiles(st, req, user):
    profiles = user.get("profiles", [])
    return {"errors": [], "profiles": [bff_profile(st, req, p) for p in profiles],
            "profilesFirstUse": bool(user.get("profilesFirstUse", False)),
            "isProfileAddEnabled": len(profiles) < int(st.settings.get("maxProfiles", 5))}


def check_profile_fields(st, user, fields, editing=None):
    if "name" in fields:
        name = str(fields["name"]).strip()
        if not name:
            raise BffError(400, "Profile name is empty")
        for other in user.get("profiles", []):
            if other is not editing and other["name"].lower() == name.lower():
                raise BffError(409, "Profile name already in use")
    pid = fields.get("profileImagePid")
    if pid and not any(a["pid"] == pid for a in st.avatars):
        raise BffError(400, "Unknown profile image")


def bff_route(st, req, method, rest, body):
    user_id, profile_id, device_id = bff_identity(st, req)
    user = st.users[user_id]
    parts = [x for x in rest.split("/") if x]
    if parts[:1] == ["profiles"] and len(parts) == 2 and parts[1] in ("avatars", "friendships"):
        parts = parts[1:]
    if parts == ["profiles"] and method == "GET":
        return bff_profiles(st, req, user)
    if parts == ["profiles"] and method == "POST":
        check_profile_fields(st, user, body)
        if "name" not in body:
            raise BffError(400, "Profile name is required")
        profiles = user.setdefault("profiles", [])
        if len(profiles) >= int(st.settings.get("maxProfiles", 5)):
            raise BffError(409, "Maximum number of profiles reached")
        new_id = max([p["id"] for u in st.users.values() for p in u.get("profiles", [])] + [0]) + 1
        profiles.append({"id": new_id, "name": str(body["name"]).strip(), "avatarPid": body.get("profileImagePid"),
                         "isDefaultProfile": not profiles, "isBlocked": False, "ageRating": None})
        user["profilesFirstUse"] = False
        st.touch(user_id, "User")
        return bff_profiles(st, req, user)
    if len(parts) == 2 and parts[0] == "profiles":
        # 0 is the main profile (Profile.getDefaultProfile's id, which the first-use name form saves), as in pick_profile_id.
        target = st.default_profile(user) if parts[1] == "0" else st.profile(user, parts[1])
        if target is None:
            raise BffError(404, "Profile not found")
        if method == "DELETE":
            if target.get("isDefaultProfile"):
                raise BffError(409, "The main profile can't be removed")
            # Its GVP sessions stay and are then refused with 324 (profile token revoked).
            user["profiles"].remove(target)
            st.touch(user_id, "User")
            return bff_profiles(st, req, user)
        if method in ("PUT", "PATCH", "POST"):
            check_profile_fields(st, user, body, editing=target)
            if "name" in body:
                target["name"] = str(body["name"]).strip()
            if "profileImagePid" in body:
                target["avatarPid"] = body["profileImagePid"]
            if "isBlocked" in body:
                target["isBlocked"] = as_bool(body["isBlocked"])
            if "ageRating" in body:
                target["ageRating"] = int(body["ageRating"])
            user["profilesFirstUse"] = False
            st.touch(user_id, "User")
            return bff_profiles(st, req, user)
    if parts == ["bralin", "devices"] and method == "GET":
        return bralin_devices(st, req, caller_network(req, req.query.get("ip")))
    if parts == ["bralin", "devices"] and method == "POST":
        return bralin_register(st, req, user_id, body)
    for area in AREAS:
        if hasattr(area, "bff_route"):
            answer = area.bff_route(st, req, method, parts, body, user_id, profile_id, device_id)
            if answer is not None:
                return answer
    if parts == ["avatars"] and method == "GET":
        return {"errors": [], "profileImages": [bff_avatar(st, req, a["pid"]) for a in st.avatars]}
    if parts == ["friendships"] and method == "GET":
        return {"friendships": [dict(f, image=req.absolute_image(f.get("image"))) for f in user.get("friendships", [])],
                "requestId": req.request_id}
    if parts == ["tokens"] and method in ("GET", "POST"):
        wanted = body.get("profileId", req.query.get("profileId"))
        if wanted not in (None, "") and st.profile(user, wanted) is None:
            raise BffError(404, "Profile not found")
        chosen = st.profile(user, wanted)["id"] if wanted not in (None, "") else profile_id
        access, refresh, expires = st.issue_bff_tokens(user_id, chosen, device_id, req.client_address[0])
        req.extra_headers["X-OP-Access-token"] = access
        req.extra_headers["X-OP-Refresh-token"] = refresh
        return {"access_token": access, "refresh_token": refresh, "expires_in": expires}
    raise BffError(404, "Not served by the stand-in: " + method + " " + rest)


# ------------------------------------------------------------------------------------------------
# Small pages: i18n strings, connectivity check, web client, privacy policy, OIDC, images.
# ------------------------------------------------------------------------------------------------

def strings_xml(strings):
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for name, text in strings.items():
        if isinstance(text, list):
            items = "".join(f"<item>{html.escape(str(t), quote=False)}</item>" for t in text)
            lines.append(f'    <string-array name="{html.escape(name)}">{items}</string-array>')
        elif isinstance(text, int):
            lines.append(f'    <integer name="{html.escape(name)}">{text}</integer>')
        else:
            lines.append(f'    <string name="{html.escape(name)}">{html.escape(str(text), quote=False)}</string>')
    lines.append("</resources>")
    return "\n".join(lines) + "\n"


def tiny_png():
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 1, 1, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(b"\x00\x80\x80\x80")) + chunk(b"IEND", b""))


def page(title, body):
    return (f"<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>{html.escape(title)}</title></head>"
            f"<body>{body}</body></html>")


OIDC_FORM = """<h1>Sign in (stand-in)</h1>
<form method="post" action="/oidc/login">
<input type="hidden" name="nonce" value="{nonce}">
<label>User <input name="username" autocomplete="username"></label>
<label>Password <input name="password" type="password"></label>
<button type="submit">Sign in</button>
</form>"""

OIDC_RESULT = """<h1>{title}</h1>
<script id="oidc-result" type="application/json">{message}</script>
<script>
var message = document.getElementById("oidc-result").textContent;
for (var name in window) {{
  try {{ if (window[name] && typeof window[name].postMFEMessage === "function") window[name].postMFEMessage(message, ""); }}
  catch (e) {{}}
}}
// The app's hybrid bridge (window.Hybridge) stands once the page has loaded.
function toApp() {{ var m = JSON.parse(message); window.Hybridge.send(m.action, m); }}
if (window.Hybridge) toApp(); else document.addEventListener("hybridgeready", toApp);
</script>"""


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "StandInBackend/1"
    store = None
    verbose = False

    def log_message(self, fmt, *args):
        if self.verbose:
            sys.stderr.write("%s %s\n" % (self.address_string(), fmt % args))

    # --- helpers used by the route functions ---------------------------------------------------
    def web_base(self):
        """This server as seen by pages and images: a host other than the GVP one (127.0.0.1),
        since the GVP client treats any host of its own base URL as the middleware."""
        host = self.headers.get("Host", "127.0.0.1:%d" % self.server.server_address[1])
        return "http://" + host.replace("127.0.0.1", "localhost")

    def own_base(self):
        """This server under the host the client called (127.0.0.1): for pages that the app checks as web
        URLs (Patterns.WEB_URL refuses "localhost") and opens in a web view, never in the middleware's client."""
        return "http://" + self.headers.get("Host", "127.0.0.1:%d" % self.server.server_address[1])

    def absolute_image(self, image):
        if not image:
            return image
        image = dict(image)
        if str(image.get("url", "")).startswith("/"):
            image["url"] = self.web_base() + image["url"]
        return image

    def send(self, status, body, content_type="application/json; charset=utf-8", headers=None):
        if isinstance(body, (dict, list)):
            body = json.dumps(body)
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        for key, value in (headers or {}).items():
            self.send_header(key, value)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def read_body(self):
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        kind = (self.headers.get("Content-Type") or "").lower()
        if not raw:
            return {}
        if "json" in kind:
            try:
                value = json.loads(raw)
                return value if isinstance(value, dict) else {}
            except ValueError:
                return {}
        return dict(parse_qsl(raw.decode("utf-8"), keep_blank_values=True))

    # --- dispatch ---------------------------------------------------------------------------
    def do_GET(self):
        self.dispatch()

    do_POST = do_PUT = do_PATCH = do_DELETE = do_HEAD = do_GET

    def dispatch(self):
        url = urlsplit(self.path)
        path = unquote(url.path)
        self.query = dict(parse_qsl(url.query, keep_blank_values=True))
        self.extra_headers = {}
        self.request_id = str(uuid.uuid4())
        body = self.read_body()
        st = self.store
        if st.delay_ms and not path.startswith("/_stub/"):
            time.sleep(st.delay_ms / 1000)  # outside the lock: slow answers, not one at a time
        with st.lock:
            try:
                return self.route(st, path, body)
            except Exception as e:  # a fault of the stand-in or its data: say so, keep serving
                return self.send(500, base_response(None, STATUS_GENERIC_ERROR, "Stand-in error: %r" % e, 500))

    def route(self, st, path, body):
        if path.startswith("/_stub/"):
            return self.control(path, body)
        if not st.available:
            unavailable = base_response(None, STATUS_GENERIC_ERROR, "Service unavailable", 503)
            unavailable.update(bff_error("Service unavailable", 503))
            return self.send(503, unavailable)
        m = re.search(r"/([A-Za-z]+)\.svc/([A-Za-z]+)$", path)
        if m and path.startswith("/dravitro/"):
            return self.svc(m.group(1), m.group(2), body)
        if path == "/bff" or path.startswith("/bff/"):
            return self.bff(path, body)
        if path.startswith("/html/") and "/i18n/" in path:
            return self.i18n(path)
        if path.startswith("/connectivitycheck/"):
            return self.send(200, page("Service status", "OK"), "text/html; charset=utf-8")
        if path.startswith("/webclient"):
            return self.send(200, page("Web client", "<h1>Web client (stand-in)</h1>"), "text/html; charset=utf-8")
        if path.startswith("/privacypolicy/"):
            return self.send(200, page("Terms", "<h1>Terms and privacy policy (stand-in)</h1>"),
                             "text/html; charset=utf-8")
        if path.startswith("/oidc/"):
            return self.oidc(path, body)
        for area in AREAS:
            if hasattr(area, "route") and area.route(self, st, path, body):
                return None
        if path.startswith("/img/"):
            return self.send(200, tiny_png(), "image/png")
        return self.send(404, base_response(None, STATUS_GENERIC_ERROR, "Not served by the stand-in: " + path, 404))

    def svc(self, service, method, body):
        st = self.store
        entry = SVC.get((service, method))
        if entry is None:
            return self.send(404, base_response(None, STATUS_GENERIC_ERROR, f"Unknown method {service}.svc/{method}", 404))
        http_method, rule, handler = entry
        if self.command != http_method:
            return self.send(405, base_response(None, STATUS_GENERIC_ERROR, f"Use {http_method}", 405))
        params = dict(self.query)
        params.update(body)
        params = {k.lower(): v for k, v in params.items()}  # the client's signer lowercases names
        try:
            session = None
            if rule is not None and (params.get("token") or rule != "optional"):
                if not params.get("token"):
                    raise SvcError(STATUS_INVALID_TOKEN, "Token required")
                session = st.session(params["token"], allow_anonymous=(rule != "user"))
            content = handler(st, self, params, session)
            return self.send(200, base_response(content))
        except SvcError as e:
            return self.send(e.http_status, base_response(None, e.code, e.message, e.http_status))

    def bff(self, path, body):
        rest = path[len("/bff"):]
        rest = re.sub(r"^/instance/[^/]+/service", "", rest)
        headers = {"x-request-id": self.request_id, "x-op-auth-status": "0"}
        try:
            answer = bff_route(self.store, self, self.command, rest, body)
            headers.update(self.extra_headers)
            return self.send(200, answer, headers=headers)
        except GatewayError as e:
            return self.send(e.http_status, {"statusCode": str(e.http_status), "statusMessage": e.message,
                                             "errorCode": e.code, "errorMessage": e.message}, headers=headers)
        except BffError as e:
            return self.send(e.http_status, bff_error(e.message, e.http_status, e.code, self.request_id),
                             headers=headers)

    def i18n(self, path):
        numbers = [x for x in path.split("/") if x.isdigit()]
        try:
            inst = self.store.instance(numbers[0] if numbers else None)
        except SvcError as e:
            return self.send(404, {"error": e.message})
        i18n = inst.get("i18n", {})
        if path.endswith("/i18n/version.json"):
            return self.send(200, {"version": int(i18n.get("version", 0))})
        if path.endswith("/i18n/android/strings.xml"):
            return self.send(200, strings_xml(i18n.get("strings", {})), "text/xml; charset=utf-8")
        return self.send(404, {"error": "Not found"})

    def oidc(self, path, body):
        st = self.store
        form = dict(self.query)
        form.update(body)
        if path == "/oidc/authorize":
            nonce = form.get("nonce", "")
            if st.nonces.get(nonce, {}).get("kind") != "login":
                return self.send(400, page("Sign in", "<h1>Unknown or used sign-in request</h1>"), "text/html; charset=utf-8")
            return self.send(200, page("Sign in", OIDC_FORM.format(nonce=html.escape(nonce))), "text/html; charset=utf-8")
        if path == "/oidc/login" and self.command == "POST":
            request = st.nonces.get(form.get("nonce", ""))
            message = {"action": "login_oidc", "status": OIDC_STATUS_ERROR}
            if request is None or request["kind"] != "login":
                message["error"] = "Unknown or used sign-in request"
            else:
                name = form.get("username", "")
                for user in st.users.values():
                    if user.get("userName", "").lower() == name.lower() and user.get("password") == form.get("password"):
                        del st.nonces[form["nonce"]]
                        uid = user["user"]["ID"]
                        token = st.issue_token(uid, st.pick_profile_id(user, None))
                        message = {"action": "login_oidc", "status": OIDC_STATUS_OK, "token": token,
                                   "expiration": st.tokens[token]["expiration"]}
                        break
                else:
                    message["error"] = "Invalid user name or password"
            if "json" in (self.headers.get("Accept") or ""):
                return self.send(200, message)
            title = "Signed in" if message["status"] == OIDC_STATUS_OK else "Sign-in failed"
            text = OIDC_RESULT.format(title=title, message=html.escape(json.dumps(message), quote=False))
            return self.send(200, page(title, text), "text/html; charset=utf-8")
        if path == "/oidc/logout":
            request = st.nonces.pop(form.get("nonce", ""), None)
            if request is None or request["kind"] != "logout":
                return self.send(400, page("Sign out", "<h1>Unknown or used sign-out request</h1>"), "text/html; charset=utf-8")
            st.tokens.pop(request["token"], None)
            message = {"action": "logout_oidc", "status": OIDC_STATUS_OK}
            if "json" in (self.headers.get("Accept") or ""):
                return self.send(200, message)
            text = OIDC_RESULT.format(title="Signed out", message=html.escape(json.dumps(message), quote=False))
            return self.send(200, page("Sign out", text), "text/html; charset=utf-8")
        return self.send(404, page("Not found", "<h1>Not found</h1>"), "text/html; charset=utf-8")

    def control(self, path, body):
        st = self.store
        if path == "/_stub/reset" and self.command == "POST":
            st.reset()
        elif path == "/_stub/state" and self.command == "POST":
            if "available" in body:
                st.available = as_bool(body["available"])
            if "delayMs" in body:
                st.delay_ms = int(body["delayMs"])
        elif path != "/_stub/state":
            for area in AREAS:
                answer = area.control(self, st, path, body) if hasattr(area, "control") else None
                if answer is not None:
                    return self.send(200, answer)
            return self.send(404, {"error": "Unknown control " + path})
        return self.send(200, {"available": st.available, "delayMs": st.delay_ms, "sessions": len(st.tokens)})


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the app's backends (see the top of this file).")
    parser.add_argument("--port", type=int, default=8080, help="port on 127.0.0.1 (0: any free one)")
    parser.add_argument("--data", default=os.path.join(HERE, "data.json"), help="data file")
    parser.add_argument("--verbose", action="store_true", help="log each request to stderr")
    args = parser.parse_args()
    AREAS.extend(load_areas())
    Handler.store = Store(args.data)
    Handler.verbose = args.verbose
    ThreadingHTTPServer.request_queue_size = 64  # the client sends several calls at once
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    print("listening on %d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
