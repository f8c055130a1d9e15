"""Account area of the stand-in backend: each user's PINs, purchases, recordings and interests,
kept per user until /_stub/reset (the app's account jobs: recordings,
purchase, profiles and PINs, channel management, settings).

GVP middleware (<Service>.svc/<Method>, answers wrapped as BaseResponse by server.py):
- UserService: CheckPin, ValidatePin, EnablePin, ChangePin, ChangePinFirstUse,
  ChangePinWithCredentials (a session token of the same user, as LoginUserPassword gives),
  GetUserServices. The PINs live here, one store for every area: a user's starting PINs are its
  "defaultPins"; the user's PinStatus (GetUser) follows them.
- RegistrationService: ChangePassword (the password LoginUserPassword and the sign-in page check),
  ChangePinLink (records the reset mail the user would get).
- PurchaseService: GetAvailablePricingModels, GetAvailablePaymentMethods, ValidateVoucher,
  CreatePurchase, CancelProduct. Billing is a plain stand-in: it answers unpaid, so a purchase
  that passes the PIN and voucher checks still completes only for a user a test has marked paid
  (POST /_stub/account/paid). A completed purchase becomes one of the user's rights
  (GetUserRights); cancelling removes it.
- InterestService: GetInstanceInterests, GetUserInterests, ManageUserInterests.
- AuthenticationService: BuildSSORequest (the registration page with autologin, for an anonymous session);
  GetExternalDistributorAction (a distributor of the key values' THIRD_PARTY: its offer first, unless the user holds
  its service), GetAmazonToken and GetNetflixToken (plain partner stand-ins: a token issued for the user).

Pages of the in-app web (LoginInAppWebActivity; the key values' INAPP names them): /account/register creates
an account (name, e-mail, password; a default profile and PINs) and, opened through BuildSSORequest, signs it
in: the page hands the app a session token through window.Hybridge (action register_autologin), as the
app's hybrid bridge reads it. /account/remember-password records the reset mail the user would get.

BFF (/bff/instance/<id>/service/...): recordings (list, schedule a programme or its series,
cancel, delete, protect, playback URL, bulk delete, storage against the user's quota; a programme is one
of the account data's or one of the guide's, catalog.py's schedules). The channel maps (the catalogue's,
which its items name in ca_channelmaps) and the channel order are catalog.py's; the state shows the user's map.
The home zone (users/<id>/homezone): PUT registers the request's Wi-Fi network and location as
the user's home zone; POST .../check compares the request's network (and location, when both are
known) with it: "atHome" or "outOfHome", "disabled" for a user without the HomeBlock service.

Controls for tests: GET /_stub/account/state?userId=N (what the stand-in holds for that user),
POST /_stub/account/paid {"userId": N, "paid": true}. The user's tags (favourite and hidden channels,
...) are catalog.py's, the one store that TagItem/GetItemsTags and MyTV's favourites read; the state
lists them for all the user's profiles.
"""

import copy
import html
import json
import math
import secrets

import catalog

from server import BffError, SvcError, STATUS_MISSING_PARAMETER, as_bool, now, page

DATA = "account.json"

STATUS_INVALID_CREDENTIALS = 10   # the server's own code for a wrong password
STATUS_WRONG_PIN = 329            # NewPinViewModel reads 329 as a refused PIN
STATUS_WEAK_PIN = 330
STATUS_PIN_MISMATCH = 90          # CheckPinViewModel reads 90 as a wrong PIN to enter again
STATUS_NOT_FOUND = 404
STATUS_PAYMENT_REQUIRED = 402     # billing: the user has not paid
STATUS_INVALID_VOUCHER = 410
STATUS_ALREADY_PURCHASED = 409

SUBSCRIPTION_RIGHT_TYPE = 132     # CatalogItemType.SUBSCRIPTION (VoD and live subscriptions)
RIGHT_TYPE_OF_PRODUCT = {2: 1, 3: 2, 4: SUBSCRIPTION_RIGHT_TYPE, 7: 512, 6: 1024, 9: 256, 10: 64}


# ------------------------------------------------------------------------------------------------
# Per-user state
# ------------------------------------------------------------------------------------------------
def area(st):
    """The account data, made again from the data files after each reset of the store."""
    if getattr(st, "account_source", None) is not st.data:
        st.account_source = st.data
        st.account_data = st.data.get("account", {})
        st.account_users = {}
        start = now()
        st.account_programs = {}
        for p in st.account_data.get("programs", []):
            prog = dict(p)
            prog["start"] = start + int(p.get("startOffset", 0))
            prog["end"] = prog["start"] + int(p.get("duration", 1800))
            st.account_programs[prog["pid"]] = prog
    return st.account_data


def account(st, user_id):
    area(st)
    state = st.account_users.get(user_id)
    if state is None:
        user = st.users[user_id]
        extra = copy.deepcopy(st.account_data.get("users", {}).get(str(user_id), {}))
        state = {
            "paid": False,  # billing answers unpaid until a test marks the user paid
            "pins": {str(k): str(v) for k, v in user.get("defaultPins", {}).items()},
            "services": extra.get("services", []),
            "interests": extra.get("interests", []),
            "recordings": [],
            "homeZone": extra.get("homeZone"),
            "amazonLinked": bool(extra.get("amazonLinked", False)),
            "netflixByCard": bool(extra.get("netflixByCard", False)),
            "partnerTokens": [],
            "mails": [],
            "purchases": [],
            "quotaSeconds": int(extra.get("quotaSeconds", st.account_data.get("quotaSeconds", 36000))),
        }
        st.account_users[user_id] = state
    return state


def user_of(st, s):
    return st.users[s["userId"]]


def param(p, name, required=True):
    value = p.get(name.lower())
    if required and value in (None, ""):
        raise SvcError(STATUS_MISSING_PARAMETER, name + " required")
    return value


# ------------------------------------------------------------------------------------------------
# PINs (1 parental, 2 purchase)
# ------------------------------------------------------------------------------------------------
def pin_status(user, pin_type):
    for status in user["user"].setdefault("PinStatus", []):
        if str(status.get("Type")) == str(pin_type):
            return status
    status = {"Type": int(pin_type), "Enabled": False, "FirstUse": True}
    user["user"]["PinStatus"].append(status)
    return status


def check_pin(st, s, pin_type, pin):
    """True when pin is the user's PIN of this type."""
    return account(st, s["userId"])["pins"].get(str(pin_type)) == pin


def require_pin(st, s, pin_type, pin):
    if not check_pin(st, s, pin_type, pin or ""):
        raise SvcError(STATUS_WRONG_PIN, "Wrong PIN")


def weak_pin(pin):
    """A PIN the service refuses: not four digits, one digit repeated, or a straight run."""
    if len(pin) != 4 or not pin.isdigit():
        return True
    steps = {int(b) - int(a) for a, b in zip(pin, pin[1:])}
    return steps in ({0}, {1}, {-1})


def set_pin(st, s, pin_type, new_pin):
    if weak_pin(new_pin):
        raise SvcError(STATUS_WEAK_PIN, "PIN too weak")
    account(st, s["userId"])["pins"][str(pin_type)] = new_pin
    pin_status(user_of(st, s), pin_type)["FirstUse"] = False
    st.touch(s["userId"], "Pins", "User")


def svc_check_pin(st, req, p, s):
    if not check_pin(st, s, param(p, "pinType"), param(p, "pin")):
        raise SvcError(STATUS_PIN_MISMATCH, "Wrong PIN")
    return True


def svc_validate_pin(st, req, p, s):
    if weak_pin(param(p, "pin")):
        raise SvcError(STATUS_WEAK_PIN, "PIN too weak")
    return True


def svc_enable_pin(st, req, p, s):
    """A PIN not enabled yet is set to the one given (the user's new PIN); an enabled one must be given."""
    pin_type = param(p, "pinType")
    if pin_status(user_of(st, s), pin_type).get("Enabled"):
        require_pin(st, s, pin_type, param(p, "pin"))
    elif not check_pin(st, s, pin_type, param(p, "pin")):
        set_pin(st, s, pin_type, param(p, "pin"))
    pin_status(user_of(st, s), pin_type)["Enabled"] = True
    st.touch(s["userId"], "Pins", "User")
    return True


def svc_change_pin(st, req, p, s):
    pin_type = param(p, "pinType")
    require_pin(st, s, pin_type, param(p, "pin"))
    set_pin(st, s, pin_type, param(p, "newPin"))
    return True


def svc_change_pin_first_use(st, req, p, s):
    pin_status(user_of(st, s), param(p, "pinType"))["FirstUse"] = as_bool(param(p, "value"))
    st.touch(s["userId"], "Pins", "User")
    return True


def svc_change_pin_with_credentials(st, req, p, s):
    credentials = st.tokens.get(param(p, "credentialsToken"))
    if credentials is None or credentials["userId"] != s["userId"] or credentials["expiration"] <= now():
        raise SvcError(STATUS_INVALID_CREDENTIALS, "Invalid credentials")
    set_pin(st, s, param(p, "pinType"), param(p, "newPin"))
    return True


def svc_change_pin_link(st, req, p, s):
    user = user_of(st, s)
    pin_type = int(param(p, "pinType"))
    account(st, s["userId"])["mails"].append(
        {"to": user["user"].get("Email"), "kind": "resetPin", "pinType": pin_type, "link": secrets.token_hex(8)})
    return True


def svc_change_password(st, req, p, s):
    user = user_of(st, s)
    if user.get("password") != param(p, "currentPassword"):
        raise SvcError(STATUS_INVALID_CREDENTIALS, "Wrong password")
    new = param(p, "newPassword")
    if len(new) < 6:
        raise SvcError(STATUS_MISSING_PARAMETER, "Password too short")
    user["password"] = new
    return True


def svc_get_user_services(st, req, p, s):
    return copy.deepcopy(account(st, s["userId"])["services"])


# ------------------------------------------------------------------------------------------------
# Interests
# ------------------------------------------------------------------------------------------------
def svc_get_instance_interests(st, req, p, s):
    return copy.deepcopy(area(st).get("interests", []))


def svc_get_user_interests(st, req, p, s):
    ids = set(account(st, s["userId"])["interests"])
    return [i for i in copy.deepcopy(area(st).get("interests", [])) if i["ID"] in ids]


def svc_manage_user_interests(st, req, p, s):
    known = {i["ID"] for i in area(st).get("interests", [])}
    ids = [int(x) for x in (p.get("interestids") or "").split(",") if x.strip()]
    if any(i not in known for i in ids):
        raise SvcError(STATUS_MISSING_PARAMETER, "Unknown interest")
    account(st, s["userId"])["interests"] = ids
    return True


# ------------------------------------------------------------------------------------------------
# Purchase
# ------------------------------------------------------------------------------------------------
def product(st, product_id, product_type):
    for item in area(st).get("products", []):
        if int(item["productId"]) == int(product_id) and int(item["productType"]) == int(product_type):
            return item
    raise SvcError(STATUS_NOT_FOUND, "Unknown product")


def pricing_model(item, pricing_model_id):
    for model in item.get("pricingModels", []):
        if int(model["ID"]) == int(pricing_model_id):
            return model
    raise SvcError(STATUS_NOT_FOUND, "Unknown pricing model")


def voucher(st, code, product_id, pricing_model_id, product_type):
    # The client sends every value but a few names' (SensitiveParams) in lower case: codes match in any case.
    for v in area(st).get("vouchers", []):
        if (v["code"].lower() == (code or "").lower() and int(v["productId"]) == int(product_id)
                and int(v["pricingModelId"]) == int(pricing_model_id) and int(v["productType"]) == int(product_type)):
            return v
    raise SvcError(STATUS_INVALID_VOUCHER, "Voucher not valid")


def voucher_answer(v, model):
    price = float(model.get("Price", 0))
    final = round(max(price - float(v.get("discount", 0)), 0.0), 2)
    return {"VoucherName": v.get("name", v["code"]), "VoucherDescription": v.get("description", ""),
            "Discount": float(v.get("discount", 0)), "OriginalPrice": price, "FinalPrice": final,
            "RemainingMonthRedemptions": v.get("remainingMonthRedemptions")}


def svc_get_pricing_models(st, req, p, s):
    return [copy.deepcopy(m) for item in area(st).get("products", []) for m in item.get("pricingModels", [])]


def svc_get_payment_methods(st, req, p, s):
    return copy.deepcopy(area(st).get("paymentMethods", []))


def svc_validate_voucher(st, req, p, s):
    product_id, product_type = param(p, "productId"), param(p, "productType")
    model = pricing_model(product(st, product_id, product_type), param(p, "pricingModelId"))
    return voucher_answer(voucher(st, param(p, "voucherCode"), product_id, model["ID"], product_type), model)


def svc_create_purchase(st, req, p, s):
    """The PIN first (the user's purchase PIN), then the voucher, then billing."""
    product_id, product_type = int(param(p, "productId")), int(param(p, "productType"))
    item = product(st, product_id, product_type)
    model = pricing_model(item, param(p, "pricingModelId"))
    require_pin(st, s, 2, p.get("pin"))
    code = p.get("vouchercode")
    price = float(model.get("Price", 0))
    if code:
        used = voucher(st, code, product_id, model["ID"], product_type)
        code, price = used["code"], voucher_answer(used, model)["FinalPrice"]
    user = user_of(st, s)
    right_type = RIGHT_TYPE_OF_PRODUCT.get(product_type, product_type)
    if any(r["CatalogItemId"] == product_id and r["CatalogItemType"] == right_type for r in user.setdefault("rights", [])):
        raise SvcError(STATUS_ALREADY_PURCHASED, "Already purchased")
    state = account(st, s["userId"])
    if price > 0 and not state["paid"]:
        raise SvcError(STATUS_PAYMENT_REQUIRED, "Payment not completed", 200)
    start = now()
    days = int(model.get("RecurrenceDays") or 0) or 2
    user["rights"].append({"CatalogItemId": product_id, "CatalogItemType": right_type, "DeviceTypeId": 1,
                           "EndDate": start + days * 86400, "IsAdult": False, "PurchaseStartDate": start,
                           "Quality": int(model.get("Quality", 1)), "StatusId": 1})
    transaction = "T" + secrets.token_hex(6)
    state["purchases"].append({"transactionId": transaction, "productId": product_id, "productType": product_type,
                               "pricingModelId": int(model["ID"]), "price": price, "voucher": code})
    st.touch(s["userId"], "Rights")
    # What the user can now watch, and until when (the new right's end), as the app tells the user.
    return {"TransactionID": transaction, "TransactionStatus": 1, "RedirectURL": None,
            "Product": {"ID": product_id, "Title": item.get("title", ""),
                        "CanWatch": {"StartDate": start, "ExpirationDate": user["rights"][-1]["EndDate"],
                                     "SourceProductId": product_id, "SourceProductType": product_type}}}


def svc_cancel_product(st, req, p, s):
    product_id, product_type = int(param(p, "productId")), int(param(p, "productTypeId"))
    user = user_of(st, s)
    # The purchase PIN is asked for when the user has it enabled (the app's cancel dialog sends none).
    if pin_status(user, 2).get("Enabled") or p.get("pin"):
        require_pin(st, s, 2, p.get("pin"))
    right_type = RIGHT_TYPE_OF_PRODUCT.get(product_type, product_type)
    rights = user.setdefault("rights", [])
    kept = [r for r in rights if not (r["CatalogItemId"] == product_id and r["CatalogItemType"] == right_type)]
    if len(kept) == len(rights):
        raise SvcError(STATUS_NOT_FOUND, "No such product purchased")
    user["rights"] = kept
    st.touch(s["userId"], "Rights")
    return {"ID": product_id, "Type": product_type, "PurchaseStatus": 3, "StartDate": now()}


# ------------------------------------------------------------------------------------------------
# Third parties: distributors (key values THIRD_PARTY), Amazon and Netflix (plain stand-ins: no partner is called)
# ------------------------------------------------------------------------------------------------
def svc_get_external_distributor_action(st, req, p, s):
    """What the app does before a distributor's content: a user who holds the distributor's service goes on to it
    (4, navigate to content, at its URL); the others first see its offer (2, show commercial, at its purchase URL)."""
    keys = st.instance(p.get("instanceid")).get("keyValues", {}).get("global", {})
    configs = (keys.get("THIRD_PARTY") or {}).get("SERVICES_CONFIG", [])
    config = next((c for c in configs if c.get("Distributor", "").lower() == p.get("distributor", "").lower()), None)
    if config is None:
        raise SvcError(STATUS_NOT_FOUND, "Unknown distributor")
    if any(x.get("ServiceTypeName") == config.get("ActivatedService") for x in account(st, s["userId"])["services"]):
        return {"Action": 4, "Url": config.get("DistributorUrl", "")}
    return {"Action": 2, "Url": config.get("ExternalPurchaseUrl", "")}


def partner_token(st, user_id, partner, seconds):
    """A token the stand-in issues for the user at a partner, kept with its end (the account state lists them)."""
    token = secrets.token_hex(12)
    account(st, user_id)["partnerTokens"].append({"partner": partner, "token": token, "end": now() + seconds})
    return token


def svc_get_amazon_token(st, req, p, s):
    """A user whose Amazon account is linked goes on (Redirect); the others get the page that links it
    (ActivateAccount), for a token issued to them."""
    state = account(st, s["userId"])
    if state["amazonLinked"]:
        return {"Action": "Redirect", "Url": None}
    token = partner_token(st, s["userId"], "amazon", 3600)
    return {"Action": "ActivateAccount", "Url": "%s?token=%s" % (area(st)["amazonActivationUrl"], token)}


def svc_get_netflix_token(st, req, p, s):
    """The user's Netflix partner token, for expirationTime seconds, with the user's method of payment (MoP): the
    operator's bill unless the account data says the user pays Netflix by card."""
    token = partner_token(st, s["userId"], "netflix", int(p.get("expirationtime") or 1800))
    return {"Token": token, "MoP": "NetflixCreditCard" if account(st, s["userId"])["netflixByCard"] else "Partner"}


# ------------------------------------------------------------------------------------------------
# Registration and password pages
# ------------------------------------------------------------------------------------------------
AUTOLOGIN_OK = 0  # the app's hybridge AutologinStatus.OK

REGISTER_FORM = """<h1>Create your account (stand-in)</h1>{error}
<form method="post" action="/account/register">
<input type="hidden" name="nonce" value="{nonce}">
<label>Name <input name="name"></label>
<label>E-mail <input name="email" type="email" autocomplete="username"></label>
<label>Password <input name="password" type="password" autocomplete="new-password"></label>
<button type="submit">Create account</button>
</form>"""

REMEMBER_FORM = """<h1>Forgot your password? (stand-in)</h1>
<form method="post" action="/account/remember-password">
<label>E-mail <input name="email" type="email" autocomplete="username"></label>
<button type="submit">Send me a link</button>
</form>"""

TO_APP = """<h1>{title}</h1>
<script id="result" type="application/json">{message}</script>
<script>
function toApp() {{ var m = JSON.parse(document.getElementById("result").textContent); window.Hybridge.send(m.action, m); }}
if (window.Hybridge) toApp(); else document.addEventListener("hybridgeready", toApp);
</script>"""


def svc_build_sso_request(st, req, p, s):
    nonce = secrets.token_hex(8)
    st.nonces[nonce] = {"kind": "register", "created": now()}
    return req.own_base() + "/account/register?nonce=" + nonce


def register_user(st, form):
    """The new user, or None and why not."""
    email, password = form.get("email", "").strip(), form.get("password", "")
    if "@" not in email or len(password) < 6:
        return None, "An e-mail address and a password of 6 characters or more are needed"
    if any(u.get("userName", "").lower() == email.lower() for u in st.users.values()):
        return None, "This e-mail address already has an account"
    uid = max(st.users) + 1
    name = form.get("name", "").strip() or email.split("@")[0]
    pins = {}
    for pin_type in ("1", "2"):
        pin = ""
        while weak_pin(pin):
            pin = "%04d" % secrets.randbelow(10000)
        pins[pin_type] = pin
    profile_id = max([p["id"] for u in st.users.values() for p in u.get("profiles", [])] + [0]) + 1
    st.users[uid] = {
        "userName": email, "password": password, "defaultPins": pins, "rights": [], "profilesFirstUse": False,
        "user": {"ID": uid, "ExtId": "ext-%d" % uid, "Email": email, "FirstName": name, "LastName": "", "Type": 1,
                 "MinimumAgeRating": 18, "CommercialOffer": "basic", "PlaybackId": "pb-%d" % uid, "PlatformId": "1",
                 "PinStatus": [{"Type": 1, "Enabled": False, "FirstUse": True}, {"Type": 2, "Enabled": False, "FirstUse": True}]},
        "profiles": [{"id": profile_id, "name": name, "avatarPid": st.avatars[0]["pid"] if st.avatars else None,
                      "isDefaultProfile": True, "isBlocked": False, "ageRating": 18}],
        "friendships": [], "trustedDevices": []}
    st.timestamps[uid] = {k: now() for k in ("User", "Pins", "Rights", "Services", "Tags", "Recordings", "Resumes")}
    return st.users[uid], None


def route(req, st, path, body):
    if path not in ("/account/register", "/account/remember-password"):
        return False
    form = dict(req.query)
    form.update(body)
    wants_json = "json" in (req.headers.get("Accept") or "")
    kind = "text/html; charset=utf-8"
    if req.command != "POST":
        text = REGISTER_FORM.format(nonce=html.escape(form.get("nonce", "")), error="") if path == "/account/register" else REMEMBER_FORM
        req.send(200, page("Account", text), kind)
        return True
    if path == "/account/remember-password":
        # The same answer whether or not the address has an account: the page tells no one who is a customer.
        for user in st.users.values():
            if user.get("userName", "").lower() == form.get("email", "").strip().lower():
                account(st, user["user"]["ID"])["mails"].append(
                    {"to": user["user"].get("Email"), "kind": "resetPassword", "link": secrets.token_hex(8)})
        text = "If the address has an account, a link to set a new password is on its way."
        if wants_json:
            req.send(200, {"sent": True})
        else:
            req.send(200, page("Account", "<p>%s</p>" % text), kind)
        return True
    user, error = register_user(st, form)
    if user is None:
        if wants_json:
            req.send(400, {"error": error})
        else:
            text = REGISTER_FORM.format(nonce=html.escape(form.get("nonce", "")), error="<p>%s</p>" % html.escape(error))
            req.send(400, page("Account", text), kind)
        return True
    nonce = form.get("nonce", "")
    if st.nonces.get(nonce, {}).get("kind") == "register":
        # Opened through BuildSSORequest: the new account signs in here (autologin).
        del st.nonces[nonce]
        token = st.issue_token(user["user"]["ID"], st.pick_profile_id(user, None))
        message = {"action": "register_autologin", "status": AUTOLOGIN_OK, "token": token,
                   "expiration": st.tokens[token]["expiration"]}
    else:
        message = {"action": "register_close"}
    if wants_json:
        req.send(200, message)
    else:
        req.send(200, page("Account", TO_APP.format(title="Account created", message=html.escape(json.dumps(message), quote=False))), kind)
    return True


SVC = {
    ("UserService", "CheckPin"): ("GET", "user", svc_check_pin),
    ("UserService", "ValidatePin"): ("GET", "user", svc_validate_pin),
    ("UserService", "EnablePin"): ("GET", "user", svc_enable_pin),
    ("UserService", "ChangePin"): ("GET", "user", svc_change_pin),
    ("UserService", "ChangePinFirstUse"): ("GET", "user", svc_change_pin_first_use),
    ("UserService", "ChangePinWithCredentials"): ("GET", "user", svc_change_pin_with_credentials),
    ("UserService", "GetUserServices"): ("GET", "user", svc_get_user_services),
    ("RegistrationService", "ChangePassword"): ("POST", "user", svc_change_password),
    ("RegistrationService", "ChangePinLink"): ("GET", "user", svc_change_pin_link),
    ("PurchaseService", "GetAvailablePricingModels"): ("GET", "user", svc_get_pricing_models),
    ("PurchaseService", "GetAvailablePaymentMethods"): ("GET", "user", svc_get_payment_methods),
    ("PurchaseService", "ValidateVoucher"): ("GET", "user", svc_validate_voucher),
    ("PurchaseService", "CreatePurchase"): ("GET", "user", svc_create_purchase),
    ("PurchaseService", "CancelProduct"): ("GET", "user", svc_cancel_product),
    ("InterestService", "GetInstanceInterests"): ("GET", "optional", svc_get_instance_interests),
    ("InterestService", "GetUserInterests"): ("GET", "user", svc_get_user_interests),
    ("InterestService", "ManageUserInterests"): ("GET", "user", svc_manage_user_interests),
    ("AuthenticationService", "BuildSSORequest"): ("GET", "any", svc_build_sso_request),
    ("AuthenticationService", "GetExternalDistributorAction"): ("GET", "user", svc_get_external_distributor_action),
    ("AuthenticationService", "GetAmazonToken"): ("GET", "user", svc_get_amazon_token),
    ("AuthenticationService", "GetNetflixToken"): ("GET", "user", svc_get_netflix_token),
}


# ------------------------------------------------------------------------------------------------
# BFF: recordings and the home zone
# ------------------------------------------------------------------------------------------------
def recording_json(rec):
    return {"pid": rec["pid"], "recordingSeriesPid": rec.get("recordingSeriesPid") or "",
            "channelPid": rec["channelPid"], "isConflicted": rec.get("isConflicted", False),
            "isEntireSeries": rec["isEntireSeries"], "lastModified": rec["lastModified"],
            "scheduleId": rec["scheduleId"], "parentId": 0,
            "emissionDate": {"start": rec["start"], "end": rec["end"]}, "isProtected": rec["isProtected"]}


def recordings_answer(st, req, state):
    """The user's recordings by state, as BFFRecordings: ongoing, scheduled and notified (done)."""
    t = now()
    groups = {"ongoing": [], "scheduled": [], "notified": []}
    for rec in state["recordings"]:
        group = "scheduled" if rec["start"] > t else "ongoing" if rec["end"] > t else "notified"
        groups[group].append(recording_json(rec))
    return {"recordings": groups, "requestId": req.request_id}


def recording_sections(st, req, user_id):
    """MyTV's recordings sections (BFF mytv) from the user's own recordings: those not started yet are
    scheduled, the others available; each item is the recording (its REC pid, BFF item): the programme
    (the guide's or the account data's) with the recording's times, state, series, protection and the
    actions it allows. Each section opens its own screen, where the recordings are managed."""
    state = account(st, user_id)
    guide = catalog.all_items(st)
    storage = storage_answer(st, req, state)["storageInfo"]
    sections = [{"type": name, "typeValue": value, "count": 10, "contents": [], "items": {}, "storageInfo": storage,
                 "isMoreContentsEnabled": True} for name, value in (("availableRecordings", 5), ("scheduledRecordings", 6))]
    t = now()
    for rec in state["recordings"]:
        p = st.account_programs.get(rec["programPid"], {})
        item = catalog.bff_item(req, st, guide.get(rec["programPid"]) or {
            "Pid": rec["programPid"], "Title": p.get("title", ""), "Start": rec["start"], "End": rec["end"],
            "LiveChannelPid": rec["channelPid"], "SeriesPid": p.get("seriesPid") or ""})
        started, left, series = rec["start"] <= t, rec["end"] > t, rec["isEntireSeries"]
        item.update(pid=rec["pid"], emissionDate={"start": rec["start"], "end": rec["end"]}, duration=rec["end"] - rec["start"],
                    recordingState=3 if not left else 2 if started else 1, recordingSeriesPid=rec.get("recordingSeriesPid") or "",
                    isEntireSeries=series, isProtected=rec["isProtected"], isConflicted=rec.get("isConflicted", False),
                    recording=recording_json(rec), buttons={
                        "isRecordingPlayVisible": started, "isRecordingDeleteSingleVisible": started,
                        "isRecordingDeleteSeriesVisible": started and series, "isRecordingCancelSingleVisible": left,
                        "isRecordingCancelSeriesVisible": left and series,
                        "isRecordingProtectSingleVisible": started and not rec["isProtected"],
                        "isRecordingUnprotectSingleVisible": started and rec["isProtected"]})
        section = sections[1 if rec["start"] > t else 0]
        section["contents"].append(rec["pid"])
        section["items"][rec["pid"]] = item
    return sections


def used_seconds(state):
    return sum(r["end"] - r["start"] for r in state["recordings"])


def storage_answer(st, req, state):
    quota = max(state["quotaSeconds"], 1)
    used = used_seconds(state)
    percentage = min(int(used * 100 / quota), 100)
    threshold = int(area(st).get("storageWarningThreshold", 80))
    used_state = "over-quota" if used >= quota else "risk" if percentage >= 90 else \
        "warning" if percentage >= threshold else "normal"
    level = {"over-quota": "alert", "risk": "alert", "warning": "warning"}.get(used_state, "info")
    return {"storageInfo": {"usedPercentage": percentage, "available": max(quota - used, 0), "percentage": percentage,
                            "state": level, "usedState": used_state, "warningThreshold": threshold},
            "requestId": req.request_id}


def guide_programme(st, pid):
    """A programme of the guide (catalog.py's schedules, on today's calendar) as the recordings know one."""
    item = catalog.all_items(st).get(pid) if catalog.prefix(pid) == "LSC" else None
    if item is None:
        return None
    return st.account_programs.setdefault(pid, {"pid": pid, "channelPid": item.get("LiveChannelPid"),
                                                "title": item.get("Title", ""), "start": item["Start"], "end": item["End"],
                                                "seriesPid": item.get("SeriesPid")})


def schedule_recordings(st, state, program_pid, entire_series):
    program = st.account_programs.get(program_pid) or guide_programme(st, program_pid)
    if program is None:
        raise BffError(404, "Unknown programme " + str(program_pid))
    if program["end"] <= now():
        raise BffError(409, "The programme is over")
    series = program.get("seriesPid") if entire_series else None
    if entire_series and not series:
        raise BffError(400, "The programme is no series")
    if series:
        # The series' episodes still to come in the guide (to tomorrow) are recorded with it.
        for item in catalog.all_items(st).values():
            if item.get("SeriesPid") == series and item["End"] > now():
                guide_programme(st, item["Pid"])
    wanted = [p for p in st.account_programs.values()
              if (series and p.get("seriesPid") == series and p["end"] > now()) or p["pid"] == program_pid]
    recorded = {r["programPid"] for r in state["recordings"]}
    new = [p for p in wanted if p["pid"] not in recorded]
    if not new:
        raise BffError(409, "Already recorded")
    if used_seconds(state) + sum(p["end"] - p["start"] for p in new) > state["quotaSeconds"]:
        raise BffError(409, "Recording storage quota exceeded")
    tuners = int(area(st).get("parallelRecordings", 2))
    for p in new:
        state["recordings"].append({
            "pid": "REC" + p["pid"][3:], "programPid": p["pid"], "channelPid": p["channelPid"], "start": p["start"], "end": p["end"],
            "recordingSeriesPid": series, "isEntireSeries": bool(series), "isProtected": False,
            "lastModified": now(), "scheduleId": len(state["recordings"]) + 1})
    for rec in state["recordings"]:
        overlapping = [o for o in state["recordings"] if o["start"] < rec["end"] and rec["start"] < o["end"]]
        rec["isConflicted"] = len(overlapping) > tuners


def find_recordings(state, rec_id):
    """The recording with this pid, or every recording of the series with this pid."""
    found = [r for r in state["recordings"] if r["pid"] == rec_id or r.get("recordingSeriesPid") == rec_id]
    if not found:
        raise BffError(404, "Unknown recording " + rec_id)
    return found


def distance_meters(lat1, lon1, lat2, lon2):
    """Great-circle distance (haversine) between two points given in degrees."""
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2
    return 2 * 6371000 * math.asin(math.sqrt(a))


def request_location(body):
    try:
        return float(body["latitude"]), float(body["longitude"])
    except (KeyError, TypeError, ValueError):
        return None


def home_zone_answer(state, body, register):
    """BFFHomeZone for the request's network (wlanSsid) and location (latitude, longitude; "" when unknown)."""
    if not any(s.get("ServiceTypeName") == "HomeBlock" for s in state["services"]):
        return {"result": "disabled", "lastUserUpdate": None}
    ssid = str(body.get("wlanSsid") or "")
    where = request_location(body)
    if register:
        if not ssid:
            raise BffError(400, "No Wi-Fi network to register as home")
        state["homeZone"] = {"wlanSsid": ssid, "latitude": where and where[0], "longitude": where and where[1],
                             "radiusMeters": (state["homeZone"] or {}).get("radiusMeters", 1000),
                             "lastUserUpdate": now() * 1000}
    zone = state["homeZone"]
    if zone is None:
        return {"result": "outOfHome", "lastUserUpdate": None}
    at_home = bool(ssid) and ssid == zone["wlanSsid"]
    if at_home and where and zone.get("latitude") is not None:
        at_home = distance_meters(where[0], where[1], zone["latitude"], zone["longitude"]) <= zone["radiusMeters"]
    return {"result": "atHome" if at_home else "outOfHome", "lastUserUpdate": zone.get("lastUserUpdate")}


def bff_route(st, req, method, parts, body, user_id, profile_id, device_id):
    if len(parts) in (3, 4) and parts[0] == "users" and parts[2] == "homezone":
        if parts[1] != str(user_id):
            raise BffError(403, "Not the signed-in user")
        if len(parts) == 3 and method == "PUT":
            return home_zone_answer(account(st, user_id), body, register=True)
        if parts[3:] == ["check"] and method == "POST":
            return home_zone_answer(account(st, user_id), body, register=False)
    if not parts or parts[0] != "recordings":
        return None
    state = account(st, user_id)
    if parts == ["recordings"] and method == "GET":
        return recordings_answer(st, req, state)
    if parts == ["recordings"] and method == "POST":
        schedule_recordings(st, state, body.get("liveSchedulePid"), as_bool(body.get("entireSeries", False)))
        st.touch(user_id, "Recordings")
        return recordings_answer(st, req, state)
    if parts == ["recordings", "storage"] and method == "GET":
        return storage_answer(st, req, state)
    if parts == ["recordings", "bulk-delete"] and method == "POST":
        errors = []
        for pid in body.get("recordings", []):
            rec = next((r for r in state["recordings"] if r["pid"] == pid), None)
            if rec is None or rec["isProtected"]:
                errors.append(pid)
            else:
                state["recordings"].remove(rec)
        st.touch(user_id, "Recordings")
        return {"errorPids": errors, "requestId": req.request_id}
    if len(parts) == 2 and parts[0] == "recordings" and method == "PATCH":
        action = body.get("action")
        targets = find_recordings(state, parts[1])
        t = now()
        if action == "cancel":
            if all(r["end"] <= t for r in targets):
                raise BffError(409, "Nothing left to cancel")
            targets = [r for r in targets if r["end"] > t]
        elif action != "delete":
            raise BffError(400, "Unknown action " + str(action))
        if any(r["isProtected"] for r in targets):
            raise BffError(409, "The recording is protected")
        for rec in targets:
            state["recordings"].remove(rec)
        st.touch(user_id, "Recordings")
        return recordings_answer(st, req, state)
    if len(parts) == 3 and parts[0] == "recordings" and parts[2] == "protection" and method == "PATCH":
        protect = as_bool(body.get("isProtected", False))
        for rec in find_recordings(state, parts[1]):
            rec["isProtected"] = protect
            rec["lastModified"] = now()
        st.touch(user_id, "Recordings")
        return {"isProtected": protect}
    if len(parts) == 3 and parts[0] == "recordings" and parts[2] == "playback" and method == "GET":
        rec = find_recordings(state, parts[1])[0]
        if rec["start"] > now():
            raise BffError(409, "The recording has not started")
        url = "%s/media/recordings/%s.mpd" % (req.web_base(), rec["pid"])
        return {"pid": rec["pid"], "playback": {"medias": [{"url": url, "streamType": req.query.get("streamType")}]},
                "requestId": req.request_id}
    return None


# ------------------------------------------------------------------------------------------------
# Controls for tests
# ------------------------------------------------------------------------------------------------
def control(req, st, path, body):
    if not path.startswith("/_stub/account/"):
        return None
    name = path[len("/_stub/account/"):]
    user_id = int(body.get("userId", req.query.get("userId", 0)))
    if user_id not in st.users:
        return {"error": "Unknown user"}
    state = account(st, user_id)
    user = st.users[user_id]
    if name == "paid" and req.command == "POST":
        state["paid"] = as_bool(body.get("paid", True))
    elif name != "state":
        return None
    answer = copy.deepcopy(state)
    answer.update({"channelMap": user.get("channelMap"), "rights": copy.deepcopy(user.get("rights", [])), "pinStatus": copy.deepcopy(user["user"].get("PinStatus", [])),
                   "password": user.get("password"), "profiles": copy.deepcopy(user.get("profiles", [])),
                   "trustedDevices": copy.deepcopy(user.get("trustedDevices", [])),
                   "preferences": copy.deepcopy(user.get("preferences", {})),
                   "tags": [copy.deepcopy(t) for key, tags in catalog.catalog(st).get("tags", {}).items()
                            if key.split("/")[0] == str(user_id) for t in tags]})
    return answer
