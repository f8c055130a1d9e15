"""Catalogue part of the stand-in backend (loaded by server.py, data in catalog.json).

It serves, from its data file:
- the content API ("Quadezo", /quadezo/<instance>/default/<language>/...): contents/all, contents
  (by pids), content/<pid>/children, contents/children (links), relatedcontents, pagedschedules
  (the EPG line-up's programmes by channel and time window) and search (with suggestions);
- the recommendation search ("ContentWise", /contentwise/...): search, its ghost and autocomplete
  forms;
- the BFF's catalogue calls: home sections (the live-now line-up from the user's packages, a playlist
  section from its playlist), MyTV and its sections, playlists, thematic (channel)
  sites, content detail, channel maps and the personal channel order;
- the GVP UserService tags (TagItem, UntagItem, GetItemsTags: favourites, hidden channels, ...) and
  EpgService GetPersonalLiveChannelContents.

The programmes' times are given in the data as a day (0 = today, UTC) and minutes from midnight;
they are placed on the calendar when asked for. Each channel's programmes of day 0 are its daily
line-up, back to back over the whole day, which the guide airs on every day asked for; a programme
of another day takes the place of the daily ones it overlaps on that day. A catch-up channel (a menu
channel naming a live channel) holds the catch-up of that channel's programmes of its last days,
each an on-demand film (catchup_item). Lists filter by what the client asks (content
types, channels, window, term and search fields, genre, commercial offer, commercialization type) and page with
offset/limit; tags are stored per user and profile until reset.
"""

import copy

import playback
from server import BffError, SvcError, STATUS_MISSING_PARAMETER, as_bool, base_response, now

DATA = "catalog.json"

DAY = 86400

# ItemType values of the client (model.type.ItemType), by pid prefix.
ITEM_TYPES = {"MOV": 1, "EPI": 2, "SEA": 4, "SER": 8, "SUB": 16, "CHA": 32, "LCH": 64, "LSC": 128,
              "REC": 256, "LSR": 512, "LSE": 1024, "LNK": 10}


def catalog(st):
    return st.data.setdefault("catalog", {})


def prefix(pid):
    return "".join(ch for ch in str(pid) if ch.isalpha()).upper()


def pid_id(pid):
    digits = "".join(ch for ch in str(pid) if ch.isdigit())
    return int(digits) if digits else -1


def split(value, sep=","):
    return [x.strip() for x in str(value or "").replace("|", sep).split(sep) if x.strip()]


def day_start():
    return now() // DAY * DAY


def schedule_item(entry):
    """A programme of the data, placed on the calendar (Start/End in epoch seconds)."""
    item = {k: v for k, v in entry.items() if k not in ("day", "startMinute", "durationMinutes")}
    start = day_start() + int(entry.get("day", 0)) * DAY + int(entry.get("startMinute", 0)) * 60
    item["Start"] = start
    item["End"] = start + int(entry.get("durationMinutes", 30)) * 60
    item.setdefault("Country", "")
    return item


# How far the guide reaches, in days either side of today.
GUIDE_DAYS = 30


def on_day(pid, day):
    """The pid of a programme of the daily line-up on a day other than today: today's number with the
    day's code in front (10000 times 1, 3, 5... from tomorrow on, 2, 4, 6... from yesterday back)."""
    if day == 0 or not pid:
        return pid
    return prefix(pid) + str(pid_id(pid) + 10000 * (2 * day - 1 if day > 0 else -2 * day))


def day_schedules(st, day):
    """The programmes of a day (0 = today, UTC) on the calendar: that day's own, and each channel's
    daily line-up (the entries of day 0) where they leave it room."""
    entries = catalog(st).get("schedules", [])
    own = [e for e in entries if day != 0 and e.get("day", 0) == day]
    def minutes(e):
        return e.get("startMinute", 0), e.get("startMinute", 0) + e.get("durationMinutes", 30)
    def free(entry):
        start, end = minutes(entry)
        return not any(o["LiveChannelPid"] == entry["LiveChannelPid"] and minutes(o)[0] < end and start < minutes(o)[1]
                       for o in own)
    daily = [dict(e, day=day, Pid=on_day(e["Pid"], day), LiveProgramPid=on_day(e.get("LiveProgramPid"), day))
             for e in entries if e.get("day", 0) == 0 and free(e)]
    return [schedule_item(e) for e in own + daily] if abs(day) <= GUIDE_DAYS else []


def programme(st, pid):
    """A programme of any day of the guide by its pid (see on_day; a day's own programme on its day), or None."""
    number = pid_id(pid)
    code = number // 10000
    own = next((e.get("day", 0) for e in catalog(st).get("schedules", []) if e["Pid"] == pid), None)
    day = own if own is not None else (code + 1) // 2 if code % 2 else -(code // 2)
    return next((i for i in day_schedules(st, day) if i["Pid"] == pid), None)


# A catch-up item's media number: this plus its programme's.
CATCHUP_MEDIA = 1000000


def catchup_item(st, item):
    """The network's catch-up of a programme of the guide, an on-demand film (CommercializationType
    NetworkCatchup) with the programme's number (MOV1001 for LSC1001), on offer from its end for the
    CatchupDays of the catch-up channel (a menu channel naming its live channel in CatchupChannelPid);
    None while it airs or once those days are over, or where its channel has no catch-up channel."""
    menu = next((m for m in catalog(st).get("menus", []) if m.get("CatchupChannelPid") == item.get("LiveChannelPid")), None)
    until = item["End"] + int((menu or {}).get("CatchupDays", 0)) * DAY
    if not menu or not item["End"] <= now() < until:
        return None
    number = pid_id(item["Pid"])
    return {"Pid": "MOV%d" % number, "Title": item.get("Title", ""), "Description": item.get("Description", ""),
            "GenrePids": item.get("GenrePids", []), "Year": item.get("Year", 0), "Country": item.get("Country", ""),
            "Duration": item["End"] - item["Start"], "ReleaseDate": item["Start"], "StartTime": item["End"],
            "EndTime": until, "CommercializationType": "NetworkCatchup", "LiveChannelPid": item["LiveChannelPid"],
            "LiveProgramPid": item.get("LiveProgramPid"), "Images": item.get("Images", {}),
            "Medias": [{"Pid": "MED%d" % (CATCHUP_MEDIA + number), "Quality": 2, "StreamingType": 2, "DrmType": 0}]}


def catchup_items(st, menu):
    """A catch-up channel's items: the catch-up of each programme of its live channel in its last days, newest first."""
    days = range(-int(menu.get("CatchupDays", 0)), 1)
    items = [catchup_item(st, i) for day in days for i in day_schedules(st, day)
             if i["LiveChannelPid"] == menu["CatchupChannelPid"]]
    return sorted([i for i in items if i], key=lambda i: -i["ReleaseDate"])


def catchup_media(st, media_id):
    """A catch-up item's media (see CATCHUP_MEDIA) as the playback data gives a media: its channel's stream,
    which the network recorded (its URL under /media/), or None."""
    number = pid_id(media_id) - CATCHUP_MEDIA
    found = by_pids(st, ["MOV%d" % number]) if number > 0 else []
    channel = by_pids(st, [found[0]["LiveChannelPid"]]) if found and found[0].get("LiveChannelPid") else []
    streams = by_pids(st, (channel[0].get("Relations") or {}).get("MediaPids", [])) if channel else []
    return {"url": streams[0]["PublicUrl"].split("/media/", 1)[-1]} if streams else None


def all_items(st):
    """Every catalogue item by pid: the data's lists, with the guide's programmes from yesterday to tomorrow."""
    cat = catalog(st)
    items = {}
    for key in ("genres", "channels", "streams", "menus", "vod", "subscriptions", "services",
                "pricings", "producers", "links"):
        for item in cat.get(key, []):
            items[item["Pid"]] = item
    for day in (-1, 0, 1):
        for item in day_schedules(st, day):
            items[item["Pid"]] = item
    return items


def genre_titles(st, item):
    genres = {g["Pid"]: g.get("Title", "") for g in catalog(st).get("genres", [])}
    pids = item.get("GenrePids") or (item.get("Relations") or {}).get("GenrePids") or []
    return [genres.get(p, "") for p in pids]


def page(items, query, default_limit=50):
    offset = max(int(query.get("offset") or 0), 0)
    limit = int(query.get("limit") or 0) or default_limit
    return {"Count": len(items), "Offset": offset, "Limit": limit,
            "List": copy.deepcopy(items[offset:offset + limit])}


def of_types(items, query):
    types = set(t.upper() for t in split(query.get("contentTypes") or query.get("contenttypes")))
    return [i for i in items if not types or prefix(i["Pid"]) in types]


def attribute(item, name):
    attributes = {k.lower(): v for k, v in (item.get("Attributes") or {}).items()}
    return attributes.get(name.lower())


def offered(items, query):
    """Items of the commercial offer asked for (ca_commercialoffer), when the items name one."""
    offer = query.get("ca_commercialoffer")
    if not offer:
        return items
    wanted = set(split(offer))
    return [i for i in items if attribute(i, "ca_commercialoffer") is None
            or wanted & set(attribute(i, "ca_commercialoffer"))]


def live_series(st, pid):
    """A live series (LSR) as the guide's programmes that name it make it (their title and genres), or None."""
    emissions = [i for day in (-1, 0, 1) for i in day_schedules(st, day) if i.get("SeriesPid") == pid]
    return {"Pid": pid, "Title": emissions[0]["Title"], "GenrePids": emissions[0].get("GenrePids", [])} if emissions else None


def by_pids(st, pids):
    items = all_items(st)
    def unlisted(p):
        if prefix(p) == "MOV":
            on_air = programme(st, "LSC%d" % pid_id(p))
            return catchup_item(st, on_air) if on_air else None
        return programme(st, p) if prefix(p) == "LSC" else live_series(st, p) if prefix(p) == "LSR" else None
    found = [items.get(p) or unlisted(p) for p in pids]
    return [copy.deepcopy(i) for i in found if i]


def ordered(items):
    return sorted(items, key=lambda i: (i.get("ContentOrder", 0), pid_id(i["Pid"])))


def sorted_by(items, order_by):
    """Items in the order the client asks for (orderBy: a field, "-" first for descending; the
    instance's DEFAULT_ORDERINGS name them), else in the catalogue's order."""
    name = (order_by or "").strip().lstrip("-").lower()
    if not name or name == "null":
        return ordered(items)
    def value(item):
        found = next((v for k, v in item.items() if k.lower() == name), None)
        return (found is None, str(found).lower() if isinstance(found, str) else (found or 0))
    return sorted(ordered(items), key=value, reverse=order_by.strip().startswith("-"))


# --- content API ----------------------------------------------------------------------------------

def contents_all(st, query):
    items = [i for i in all_items(st).values() if prefix(i["Pid"]) != "LSC"]
    items = offered(of_types(items, query), query)
    if as_bool(query.get("ca_ismenu", False)):
        items = [i for i in items if i.get("IsMenu")]
    if as_bool(query.get("ca_isservicetype", False)):
        items = [i for i in items if i.get("IsServiceType")]
    if "ca_isextension" in {k.lower() for k in query}:
        items = [i for i in items if i.get("IsExtension")]
    if query.get("ca_gvpid"):
        # The middleware's id of an item (what share links carry): the number of its pid.
        items = [i for i in items if str(pid_id(i["Pid"])) == query["ca_gvpid"]]
    return base_response(page(ordered(items), query))


def contents(st, query, req):
    # The catalogue client sends its query lower-cased (pids=lch1); pids are upper case here.
    pids = [p.upper() for p in split(query.get("pids"))]
    if not pids:
        raise SvcError(STATUS_MISSING_PARAMETER, "pids required", 400)
    items = by_pids(st, pids)
    for item in items:
        # A live stream's URL is served by this server, as the CDN is a host of its own.
        if str(item.get("PublicUrl", "")).startswith("/"):
            item["PublicUrl"] = req.web_base() + item["PublicUrl"]
    return base_response(items)


def children(st, parent_pids, query):
    items = all_items(st)
    child_pids = []
    for parent in parent_pids:
        if parent not in items:
            raise SvcError(STATUS_MISSING_PARAMETER, "Unknown content " + parent, 404)
        child_pids += (items[parent].get("Relations") or {}).get("ChildPids", [])
        if items[parent].get("CatchupChannelPid"):
            child_pids += [i["Pid"] for i in catchup_items(st, items[parent])]
    kids = offered(of_types(by_pids(st, child_pids), query), query)
    kinds = {k.lower() for k in split(query.get("ca_commercializationtype"))}
    if kinds:
        kids = [i for i in kids if str(i.get("CommercializationType", "")).lower() in kinds]
    order_by = query.get("orderBy")
    return base_response(page(sorted_by(kids, order_by) if order_by else kids, query))


def related(st, query):
    """Items sharing a genre with the source items, the sources left out."""
    sources = by_pids(st, split(query.get("sourcePids")))
    genres = {g for s in sources for g in (s.get("GenrePids") or [])}
    source_pids = {s["Pid"] for s in sources}
    items = [i for i in all_items(st).values()
             if i["Pid"] not in source_pids and genres & set(i.get("GenrePids") or [])]
    return base_response(page(ordered(of_types(items, query)), query))


def paged_schedules(st, query):
    """The programmes of the channels asked for that overlap the window, by start time."""
    # The app's catalogue client sends its query lower-cased (livechannelpids=lch1,lch2).
    query = {k.lower(): v for k, v in query.items()}
    channels = set(p.upper() for p in split(query.get("livechannelpids")))
    if not channels:
        raise SvcError(STATUS_MISSING_PARAMETER, "liveChannelPids required", 400)
    try:
        start = int(query.get("starttime"))
        end = int(query.get("endtime"))
    except (TypeError, ValueError):
        raise SvcError(STATUS_MISSING_PARAMETER, "startTime and endTime required", 400)
    maps = query.get("ca_channelmaps")
    items = []
    days = range(max((start - day_start()) // DAY, -GUIDE_DAYS), min((end - 1 - day_start()) // DAY, GUIDE_DAYS) + 1)
    for item in [i for day in days for i in day_schedules(st, day)]:
        if item.get("LiveChannelPid") not in channels or item["End"] <= start or item["Start"] >= end:
            continue
        if maps not in (None, "", "null") and attribute(item, "ca_channelmaps") is not None \
                and not set(split(maps)) & set(attribute(item, "ca_channelmaps")):
            continue
        items.append(item)
    items.sort(key=lambda i: (i["Start"], i["LiveChannelPid"]))
    return base_response(page(items, query, 1000))


SEARCH_FIELDS = {"title": lambda st, i: [i.get("Title") or ""],
                 "description": lambda st, i: [i.get("Description") or "", i.get("ShortDescription") or ""],
                 "genre": genre_titles,
                 "actor": lambda st, i: i.get("Actors") or [],
                 "director": lambda st, i: i.get("Directors") or []}
# KeyWords (the search screen's own field): the words of all the fields above.
SEARCH_FIELDS["keyword"] = lambda st, i, fields=list(SEARCH_FIELDS.values()): [v for f in fields for v in f(st, i)]


def matches(st, item, term, fields):
    term = term.lower()
    for field in fields:
        getter = SEARCH_FIELDS.get(field.lower().rstrip("s"))
        if getter and any(term in str(value).lower() for value in getter(st, item)):
            return True
    return False


SEARCHABLE = ("MOV", "SER", "SEA", "EPI", "LCH", "LSC")


def search(st, query, headers):
    term = (query.get("term") or "").strip()
    items = [i for i in all_items(st).values() if prefix(i["Pid"]) in SEARCHABLE]
    if "searchfields" not in query and "px_search_related" not in query and "cachetime" not in query:
        # Autocomplete: the titles that hold the term.
        hits = [{"hit": i["Title"], "itemType": prefix(i["Pid"]), "matchType": "title"}
                for i in ordered(items) if term and term.lower() in (i.get("Title") or "").lower()]
        return base_response({"hits": hits[:10]})
    if as_bool(query.get("px_search_related", False)):
        # Ghost results: what shares a genre with the items whose title holds the term.
        found = [i for i in items if term and matches(st, i, term, ["title"])]
        genres = {g for i in found for g in (i.get("GenrePids") or [])}
        result = [i for i in items if i not in found and genres & set(i.get("GenrePids") or [])]
    else:
        fields = split(query.get("searchfields")) or ["title"]
        result = [i for i in items if term and matches(st, i, term, fields)]
        if not result and as_bool(query.get("enableSuggestions", False)) and term:
            # Suggestions: the items of the genres whose name holds the term.
            result = [i for i in items if matches(st, i, term, ["genre"])]
    result = offered(of_types(result, query), query)
    kinds = set(split(query.get("ca_commercializationtype")))
    if kinds:
        result = [i for i in result if prefix(i["Pid"]) in ("LSC", "LCH")
                  or str(i.get("CommercializationType", "")).lower() in {k.lower() for k in kinds}]
    now_s = now()
    if as_bool(query.get("filterAvailability", False)):
        result = [i for i in result if prefix(i["Pid"]) != "LSC" or i["End"] > now_s]
    return base_response(page(sorted_by(result, query.get("orderBy") or query.get("orderby")), query))


class Query(dict):
    """The client's query, its names read in any case (the catalogue client lower-cases them)."""

    def __init__(self, items):
        super().__init__((k.lower(), v) for k, v in items)

    def get(self, key, default=None):
        return super().get(key.lower(), default)

    def __contains__(self, key):
        return super().__contains__(key.lower())


def content_route(req, st, rest):
    query = Query(req.query.items())
    parts = [p for p in rest.split("/") if p]
    if parts == ["contents", "all"]:
        return contents_all(st, query)
    if parts == ["contents"]:
        return contents(st, query, req)
    if parts == ["contents", "children"]:
        return children(st, [p.upper() for p in split(query.get("pids"))], query)
    if len(parts) == 3 and parts[0] == "content" and parts[2] == "children":
        return children(st, [parts[1].upper()], query)
    if parts == ["relatedcontents"]:
        return related(st, query)
    if parts == ["pagedschedules"]:
        return paged_schedules(st, query)
    if parts == ["search"]:
        return search(st, query, req.headers)
    return None


def route(req, st, path, body):
    if path.startswith("/quadezo/"):
        # /quadezo/<instance>/default/<language>/<call>
        parts = path.split("/")
        rest = "/".join(parts[5:]) if len(parts) > 5 and parts[3] == "default" else "/".join(parts[2:])
    elif path.startswith("/contentwise/"):
        rest = path[len("/contentwise/"):]
    else:
        return False
    try:
        answer = content_route(req, st, rest)
    except SvcError as e:
        req.send(e.http_status, base_response(None, e.code, e.message, e.http_status))
        return True
    if answer is None:
        req.send(404, base_response(None, -1, "Not served by the stand-in: " + path, 404))
    else:
        req.send(200, answer)
    return True


# --- BFF ------------------------------------------------------------------------------------------

def bff_image(req, item, kind):
    images = item.get("Images") or {}
    for name in (kind, "Cover", "Banner", "VideoFrame", "Logo"):
        if images.get(name):
            return req.absolute_image({"type": name.upper(), "url": images[name][0].get("Url")})
    return None


def bff_playback(req, st, item):
    """The item's medias as the BFF's playback (BFFPlayback), each with its URL in the playback data
    (the one GetMediaUrlsStb gives for it), which the app's downloads read from the detail."""
    if not item.get("Medias"):
        return None
    return {"transparentProvider": 0, "audioIsoCodes": [], "subtitles": [], "resume": None,
            "defaultLanguageOrders": None, "closingCreditsStartTime": None, "maxQualities": {},
            "medias": bff_media(req, st, item["Medias"])}


def bff_thumbnails(req, st, item):
    """The scrubbing thumbnails of the item's medias (BFFThumbnail; mediaType 1, the film's own media): one
    set in each quality that the instance's player settings name; each sprite ($Number$ from 1) is the 1x1 PNG
    served under /media/thumbnails/, one tile for 10 s of the film, reached through the redirector."""
    settings = st.instance(None)["keyValues"]["gvp.player"]["PLAYBACK"]
    return [{"pid": "THU%d%d" % (pid_id(m["Pid"]), q), "duration": 10, "quality": q, "mediaType": 1,
             "mediaUrl": "%s/redirect/thumbnails/%s/%d/t_$Number$.png" % (req.web_base(), m["Pid"], q),
             "spriteWidth": 1, "spriteHeight": 1, "rows": 1, "columns": 1}
            for m in item.get("Medias") or []
            for q in (settings["THUMBNAILS_LOW_QUALITY"], settings["THUMBNAILS_HIGH_QUALITY"])]


def bff_age_rating(st, item):
    """The item's rating (its code) as the BFF's age rating, from the instance's age ratings."""
    for rating in st.instance(None)["instanceSettings"].get("AgeRatings", []):
        if rating["Code"] == item.get("AgeRatingCode"):
            return {"pid": "AGR%d" % rating["ID"], "code": rating["Code"], "age": rating["Age"], "image": None,
                    "isHidden": rating["IsHidden"], "shortDescription": rating["Name"]}
    return None


def bff_media(req, st, medias):
    def url(m):
        entry = playback.media_entry(st, pid_id(m["Pid"]))
        return playback.absolute(req, entry["url"]) if entry else None
    return [{"pid": m["Pid"], "url": url(m), "streamingType": m["StreamingType"], "drmType": m["DrmType"],
             "quality": m["Quality"]} for m in medias]


def bff_pricing(model):
    return {"pid": "PRM%d" % model["ID"], "isRecurring": as_bool(model.get("Isrecurring", False)),
            "price": float(model.get("Price", 0)), "quality": int(model.get("Quality", 1)),
            "recurrenceType": int(model.get("RecurrenceType", 0)), "recurrenceDays": int(model.get("RecurrenceDays", 0))}


def bff_rights(req, st, item):
    """What the user of the BFF call (bff_route notes it on the request) may do with a VoD item,
    from the user's rights: watch it when it is free, bought (a film's product, account data) or in
    a package the user holds; else rent or buy it at its price plans and subscribe to the packages
    that hold it (a series' episodes and seasons go with the series). Download where the item allows
    offline use (IsDtp), a trailer where it has one, the distributor's own catch-up where it has one
    (ExternalCatchupUrl, opened outside the app), and the user's tags on it."""
    kind = prefix(item["Pid"])
    user = st.users.get(getattr(req, "bff_user_id", None)) or {}
    rights = [r for r in user.get("rights", []) if int(r.get("EndDate", 0)) > now()]
    holder = item.get("SeriesPid") or item.get("LiveChannelPid") or item["Pid"]  # a catch-up item goes with its channel
    packages = [s for s in catalog(st).get("subscriptions", [])
                if holder in (s.get("Relations") or {}).get("ChildPids", [])]
    held = [r for r in rights for s in packages
            if r["CatalogItemType"] == 132 and r["CatalogItemId"] == pid_id(s["Pid"])]
    models = [m for p in st.data.get("account", {}).get("products", []) if kind == "MOV"
              and int(p["productId"]) == pid_id(item["Pid"]) and int(p["productType"]) == 2 for m in p["pricingModels"]]
    held += [r for r in rights if kind == "MOV" and r["CatalogItemType"] == 1 and r["CatalogItemId"] == pid_id(item["Pid"])]
    can_watch = str(item.get("CommercializationType", "")).lower() == "freevod" or bool(held)
    tags = {t["TagType"]: as_bool(t["TagValue"]) for t in user_tags(st, user.get("user", {}).get("ID"),
                                                                     getattr(req, "bff_profile_id", None))
            if t["ItemId"] == pid_id(item["Pid"]) and t["ItemType"] == ITEM_TYPES.get(kind)}
    return {
        "rights": {"canWatch": can_watch, "endDate": max([int(r["EndDate"]) for r in held], default=0)},
        "buttons": {"isPlayVisible": can_watch and bool(item.get("Medias")),
                    "isPlayRelevantVisible": can_watch and kind == "SER",
                    "isPurchaseVisible": not can_watch and bool(models),
                    "isSubscribeVisible": not can_watch and bool(packages),
                    "isTrailerVisible": bool(item.get("Trailers")),
                    "isExternalCatchupInterstitialVisible": bool(item.get("ExternalCatchupUrl"))},
        "externalCatchupUrl": item.get("ExternalCatchupUrl"),
        "pricings": [bff_pricing(m) for m in models] if not can_watch and models else None,
        "payment": 3 if models else 0,
        "subscriptions": [{"pid": s["Pid"], "title": s.get("Title", ""), "image": None} for s in packages],
        "trailers": bff_media(req, st, item.get("Trailers") or []),
        "isDtp": as_bool(item.get("IsDtp", False)), "deviceTypes": [501, 601],
        "tags": {"favorite": tags.get(1, False), "follow": tags.get(2, False), "watched": tags.get(3, False)},
    }


def bff_item(req, st, item, detail=False):
    """A catalogue item as the BFF's item (BFFItem)."""
    kind = prefix(item["Pid"])
    answer = {
        "pid": item["Pid"], "title": item.get("Title", ""), "description": item.get("Description", ""),
        "duration": int(item.get("Duration", 0)), "year": int(item.get("Year", 0)),
        "genres": [g for g in genre_titles(st, item) if g], "image": bff_image(req, item, "Cover"),
        "images": [], "commercializationType": 0, "payment": 0, "availableFrom": None,
        "availableUntil": None, "releaseDate": item.get("ReleaseDate"), "distributor": item.get("Distributor"),
        "producer": next(({"pid": p["Pid"], "title": p.get("Title", ""), "image": bff_image(req, p, "Logo")}
                          for p in catalog(st).get("producers", []) if p.get("Title") == item.get("ProducerName")), None),
        "ageRating": bff_age_rating(st, item), "pricings": [], "tags": None, "subscriptions": [],
        "castImage": None, "rights": {"canWatch": True, "endDate": 0}, "playback": bff_playback(req, st, item), "seasons": None,
        "relevantSeason": None, "relevantEpisode": None, "externalCatchupUrl": None, "liveChannel": None,
        "recording": None, "emissions": None, "liveProgramPid": None, "logo": None, "emissionDate": None,
        "url": item.get("Url"), "content": {"pid": item.get("CatalogItemPid"), "distributor": None} if kind == "LNK" else None,
        "seriesPid": item.get("SeriesPid", ""),
        "thumbnails": bff_thumbnails(req, st, item),
    }
    if kind in ("MOV", "EPI", "SER", "SEA"):
        answer.update(bff_rights(req, st, item))
    if kind == "LSC":
        channel = by_pids(st, [item.get("LiveChannelPid")])
        answer.update(availableFrom=item["Start"], availableUntil=item["End"],
                      emissionDate={"start": item["Start"], "end": item["End"]},
                      isAirProgram=item["Start"] <= now() < item["End"], isFutureProgram=item["Start"] > now())
        if channel:
            answer["liveChannel"] = bff_channel(req, channel[0])
            answer["isHomeBlocked"] = as_bool(channel[0].get("IsHomeBlocked", False))
    if kind == "EPI":
        series = by_pids(st, [item.get("SeriesPid")])
        answer.update(episodeNumber=int(item.get("EpisodeNumber", 0)), seasonNumber=int(item.get("SeasonNumber", 0)),
                      episodeTitle=item.get("Title", ""), seriesName=series[0].get("Title", "") if series else "")
    if kind == "LCH":
        # A channel's item holds what it airs now and next (the client reads its home-only flag there).
        airing = sorted((i for day in (0, 1) for i in day_schedules(st, day)
                         if i["LiveChannelPid"] == item["Pid"] and i["End"] > now()), key=lambda i: i["Start"])
        answer.update(channelNumber=int(item.get("ChannelNumber", 0)), callLetter=item.get("CallLetter", ""),
                      channelName=item.get("Title", ""), logo=None, contents=[bff_item(req, st, i) for i in airing[:2]])
    if detail:
        kids = by_pids(st, (item.get("Relations") or {}).get("ChildPids", []))
        answer["contents"] = [bff_item(req, st, k) for k in kids]
        related_items = related(st, {"sourcePids": item["Pid"], "limit": "10", "contentTypes": "MOV,SER"})["Content"]["List"]
        answer["related"] = [bff_item(req, st, r) for r in related_items]
        if kind == "SER":
            answer["seasons"] = [{"pid": k["Pid"], "title": k.get("Title", ""), "seasonNumber": i + 1,
                                  "episodesCount": len((k.get("Relations") or {}).get("ChildPids", [])),
                                  "isRelevant": i == 0}
                                 for i, k in enumerate(kids) if prefix(k["Pid"]) == "SEA"]
            # The relevant (first) season with its episodes, and its first episode.
            season = next((k for k in kids if prefix(k["Pid"]) == "SEA"), None)
            if season:
                answer["relevantSeason"] = bff_season(req, st, season)
                episodes = answer["relevantSeason"]["episodes"]
                answer["relevantEpisode"] = episodes[0] if episodes else None
            answer["seriesId"] = pid_id(item["Pid"])
        if kind == "EPI":
            # An episode's season with its episodes (where the player looks for the next one).
            season = next((s for s in catalog(st).get("vod", []) if item["Pid"] in (s.get("Relations") or {}).get("ChildPids", [])), None)
            if season:
                answer["relevantSeason"] = bff_season(req, st, season)
    return answer


def bff_season(req, st, season):
    """A season with its episodes, as a detail's relevantSeason."""
    return {"pid": season["Pid"], "seasonNumber": int(season.get("SeasonNumber", 1)),
            "availableFrom": None, "availableUntil": None, "pricings": None,
            "episodes": [bff_item(req, st, e) for e in by_pids(st, (season.get("Relations") or {}).get("ChildPids", []))]}


def bff_channel(req, channel):
    return {"pid": channel["Pid"], "title": channel.get("Title"), "callLetter": channel.get("CallLetter"),
            "image": bff_image(req, channel, "Logo"), "channelNumber": channel.get("ChannelNumber"),
            "epgLiveChannelReferenceId": pid_id(channel["Pid"]), "hasPlayListExperience": False,
            "isFastChannel": False, "maxLiveNowGap": 0}


def bff_section(req, st, section, offset=0, size=None):
    pids = section.get("contents", [])
    chosen = pids[offset:offset + size] if size else pids
    answer = {k: v for k, v in section.items() if k not in ("contents", "items")}
    own = section.get("items")  # a section's own BFF items (the recordings'), else the catalogue's
    answer["contents"] = [own[p] for p in chosen] if own is not None else [bff_item(req, st, i) for i in by_pids(st, chosen)]
    answer.setdefault("isMoreContentsEnabled", size is not None and offset + size < len(pids))
    return answer


def home_section(st, user, section):
    """A home section as the user's home shows it: the live-now section (the line-up that home's player plays)
    holds the channels of the packages the user holds, a playlist section the items of its playlist."""
    if section.get("type") == "liveNow":
        held = {s["Pid"] for s in catalog(st).get("subscriptions", []) for r in user.get("rights", [])
                if r["CatalogItemType"] == 132 and r["CatalogItemId"] == pid_id(s["Pid"]) and int(r.get("EndDate", 0)) > now()}
        channels = by_pids(st, section.get("contents", []))
        return dict(section, contents=[c["Pid"] for c in channels
                                       if held & set((c.get("Relations") or {}).get("ProductDependenciesPids", []))])
    if section.get("collectionLayoutStyle") == "playlist":
        return dict(section, contents=st.data.get("bff", {}).get("playlists", {}).get(section["pid"], []))
    return section


def user_tags(st, user_id, profile_id):
    tags = catalog(st).setdefault("tags", {})
    return tags.setdefault("%s/%s" % (user_id, profile_id or 0), [])


def mytv_sections(req, st, user_id, profile_id):
    """The MyTV sections: the data's, the favourites section from the user's own tags, and the recordings
    sections from the user's own recordings (account.py)."""
    import account  # account imports this module; by the time a request comes both are loaded
    sections = copy.deepcopy(st.data.get("bff", {}).get("mytv", []))
    favourites = [t for t in user_tags(st, user_id, profile_id) if t["TagType"] == 1 and as_bool(t["TagValue"])]
    for section in sections:
        if section.get("type") == "favorite":
            known = {(ITEM_TYPES.get(prefix(p)), pid_id(p)): p for p in all_items(st)}
            section["contents"] = [known[key] for key in ((t["ItemType"], t["ItemId"]) for t in favourites) if key in known]
    return sections + account.recording_sections(st, req, user_id)


def bff_route(st, req, method, parts, body, user_id, profile_id, device_id):
    bff = st.data.get("bff", {})
    # The items' buttons and rights are this user's (bff_rights).
    req.bff_user_id, req.bff_profile_id = user_id, profile_id
    user = st.users[user_id]
    if parts == ["home"] and method == "GET":
        return {"requestId": req.request_id, "errors": [],
                "home": [bff_section(req, st, home_section(st, user, s)) for s in bff.get("home", [])]}
    if parts == ["mytv"] and method == "GET":
        return {"requestId": req.request_id, "errors": [],
                "myTv": [bff_section(req, st, s, 0, int(s.get("count", 10)))
                         for s in mytv_sections(req, st, user_id, profile_id)]}
    if len(parts) == 2 and parts[0] == "mytv" and method == "GET":
        wanted = [s for s in mytv_sections(req, st, user_id, profile_id) if s.get("type", "").lower() == parts[1].lower()]
        page_no = int(req.query.get("page") or 0)
        size = int(req.query.get("size") or 10)
        return {"requestId": req.request_id, "errors": [],
                "myTv": [dict(bff_section(req, st, s, page_no * size, size), offset=page_no * size,
                              count=len(s.get("contents", []))) for s in wanted]}
    if len(parts) == 2 and parts[0] == "playlists" and method == "GET":
        playlist = bff.get("playlists", {}).get(parts[1])
        if playlist is None:
            raise BffError(404, "Playlist not found")
        offset = int(req.query.get("offset") or 0)
        return {"contents": [bff_item(req, st, i) for i in by_pids(st, playlist[offset:])],
                "offset": offset, "count": len(playlist)}
    if len(parts) == 2 and parts[0] == "thematic-sites" and method == "GET":
        site = bff.get("thematicSites", {}).get(parts[1])
        if site is None:
            raise BffError(404, "Thematic site not found")
        return {"requestId": req.request_id, "errors": [],
                "thematicSite": [bff_section(req, st, s) for s in site]}
    if len(parts) == 2 and parts[0] == "content-detail" and method == "GET":
        found = by_pids(st, [parts[1].upper()])
        if not found:
            raise BffError(404, "Content not found")
        return dict(bff_item(req, st, found[0], detail=True), requestId=req.request_id)
    if parts == ["channel-maps"] and method == "GET":
        return {"channelMaps": copy.deepcopy(bff.get("channelMaps", [])), "requestId": req.request_id,
                "version": str(user.get("channelMap", ""))}
    if len(parts) == 2 and parts[0] == "channel-maps" and method == "PUT":
        if parts[1] not in {m["pid"] for m in bff.get("channelMaps", [])}:
            raise BffError(404, "Channel map not found")
        user["channelMap"] = parts[1]
        return {}
    if parts == ["channels", "order"] and method == "DELETE":
        prefs = user.get("preferences", {})  # the personal order: the lineup preference, the user's and the profile's
        for scope in (prefs.get("global", {}), prefs.get("profiles", {}).get(str(profile_id), {})):
            scope.pop("lineup", None)
        return {}
    return None


# --- GVP UserService tags, EpgService personal channels ---------------------------------------------

def svc_tag_item(st, req, p, s):
    for name in ("itemid", "itemtype", "tagtype", "tagvalue"):
        if not p.get(name):
            raise SvcError(STATUS_MISSING_PARAMETER, name + " required")
    tags = user_tags(st, s["userId"], s["profileId"])
    item_id, item_type, tag_type = int(p["itemid"]), int(p["itemtype"]), int(p["tagtype"])
    for tag in tags:
        if tag["ItemId"] == item_id and tag["ItemType"] == item_type and tag["TagType"] == tag_type:
            tag["TagValue"] = p["tagvalue"]
            break
    else:
        tags.append({"ItemId": item_id, "ItemType": item_type, "TagType": tag_type,
                     "TagValue": p["tagvalue"], "RequiresPin": False})
    st.touch(s["userId"], "Tags")
    return {"Executed": True}


def svc_untag_item(st, req, p, s):
    tags = user_tags(st, s["userId"], s["profileId"])
    item_id, item_type, tag_type = int(p.get("itemid") or -1), int(p.get("itemtype") or -1), int(p.get("tagtype") or -1)
    kept = [t for t in tags if not (t["ItemId"] == item_id and t["ItemType"] == item_type and t["TagType"] == tag_type)]
    executed = len(kept) != len(tags)
    tags[:] = kept
    if executed:
        st.touch(s["userId"], "Tags")
    return {"Executed": executed}


def svc_get_items_tags(st, req, p, s):
    tags = user_tags(st, s["userId"], s["profileId"])
    types = {int(x) for x in split(p.get("tagtype"))}
    item_mask = sum(int(x) for x in split(p.get("itemtypefilter")))
    chosen = [t for t in tags if (not types or t["TagType"] in types)
              and (not item_mask or t["ItemType"] & item_mask or t["ItemType"] == item_mask)]
    return page(chosen, p)


def svc_get_personal_live_channel_contents(st, req, p, s):
    personal = catalog(st).get("personalChannels", {})
    return {"EditorialChannelIds": personal.get("editorial", []),
            "MostViewedChannelIds": personal.get("mostViewed", [])}


SVC = {
    ("UserService", "TagItem"): ("GET", "user", svc_tag_item),
    ("UserService", "UntagItem"): ("GET", "user", svc_untag_item),
    ("UserService", "GetItemsTags"): ("GET", "user", svc_get_items_tags),
    ("EpgService", "GetPersonalLiveChannelContents"): ("GET", "user", svc_get_personal_live_channel_contents),
}
