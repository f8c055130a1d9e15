"""Playback part of the stand-in backend (loaded by server.py; data in playback.json).

- PlaybackService.svc: GetMediaUrlsStb (the media URL of each VoD or recording media, from the
  data, or of a catch-up item, its channel's stream, with the user's stored resume position),
  HbVod / HbLive / HbRecording (the playback authorisation: true only for an item the user has a
  right to or that the data makes free, or a channel of the user's offer and its catch-up items),
  SetItemResumeData / GetUserItemsResumeData (positions it stores per
  user and reads back);
- UserService.svc CheckPin / ValidatePin: compares with the user's PIN of that type (the data's
  defaultPins until the user changes it) and refuses a wrong one with an error status;
- /media/<name>/manifest.mpd, init.mp4 and seg-N.m4s, v-init.mp4 and v-seg-N.m4s: a small clear
  DASH clip it makes itself (a few seconds, or as many as the data's clipSeconds give that clip, of
  silent 16-bit PCM audio and a 16x16 black H.264 picture coded as one raw I_PCM macroblock, in
  fragmented MP4), so the player and the downloads have a real film to load; the live channels' and
  the VoD media's URLs in the data point at it. The data's clipTracks give a clip its audio languages
  (an audio set each, the same silence) and subtitle languages (sub-<lang>.vtt, a WebVTT file), and
  "video": false makes it sound only;
- /media/thumbnails/...: the scrubbing thumbnails' sprite, a one-colour PNG;
- /redirect/<name>/...: answers 302 to the same path under /media/, as the CDN's redirector does;
- /drm/license: the licence server stand-in. The media are clear, so it grants nothing; it answers
  an empty licence.

Controls for tests: GET /_stub/playback/state ({"liveHeartbeats": n, "liveHeartbeatChannels": {channelId: n}}: the
HbLive calls answered, in all and per channel).
"""

import copy
import struct

import server
from server import SvcError, STATUS_MISSING_PARAMETER, STATUS_GENERIC_ERROR

DATA = "playback.json"

# The client names no code for a wrong PIN; any error StatusCode makes its PIN check fail.
STATUS_WRONG_PIN = 70

ITEM_TYPE_MOV = 1
ITEM_TYPE_EPI = 2
ITEM_TYPE_REC = 256

# --- the clip -------------------------------------------------------------------------------------
RATE = 8000            # samples a second, mono, 16 bit
SAMPLE_FRAMES = 800    # one MP4 sample = 0.1 s of audio
SAMPLES_PER_SEGMENT = 10
SEGMENTS = 3


def _box(kind, *payload):
    data = b"".join(payload)
    return struct.pack(">I", 8 + len(data)) + kind + data


def _full(kind, version, flags, *payload):
    return _box(kind, struct.pack(">I", (version << 24) | flags), *payload)


MATRIX = struct.pack(">9I", 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)


def init_segment():
    duration = SEGMENTS * SAMPLES_PER_SEGMENT * SAMPLE_FRAMES
    mvhd = _full(b"mvhd", 0, 0, struct.pack(">IIII", 0, 0, RATE, duration), struct.pack(">IH", 0x10000, 0x100),
                 b"\0" * 10, MATRIX, b"\0" * 24, struct.pack(">I", 2))
    tkhd = _full(b"tkhd", 0, 3, struct.pack(">IIIII", 0, 0, 1, 0, duration), b"\0" * 8,
                 struct.pack(">HHHH", 0, 0, 0x100, 0), MATRIX, struct.pack(">II", 0, 0))
    mdhd = _full(b"mdhd", 0, 0, struct.pack(">IIIIHH", 0, 0, RATE, duration, 0x55C4, 0))
    hdlr = _full(b"hdlr", 0, 0, struct.pack(">I", 0), b"soun", b"\0" * 12, b"SoundHandler\0")
    sowt = _box(b"sowt", b"\0" * 6, struct.pack(">H", 1), b"\0" * 8, struct.pack(">HHHHI", 1, 16, 0, 0, RATE << 16))
    stbl = _box(b"stbl", _full(b"stsd", 0, 0, struct.pack(">I", 1), sowt), _full(b"stts", 0, 0, struct.pack(">I", 0)),
                _full(b"stsc", 0, 0, struct.pack(">I", 0)), _full(b"stsz", 0, 0, struct.pack(">II", 0, 0)),
                _full(b"stco", 0, 0, struct.pack(">I", 0)))
    dinf = _box(b"dinf", _full(b"dref", 0, 0, struct.pack(">I", 1), _full(b"url ", 0, 1)))
    minf = _box(b"minf", _full(b"smhd", 0, 0, struct.pack(">HH", 0, 0)), dinf, stbl)
    trak = _box(b"trak", tkhd, _box(b"mdia", mdhd, hdlr, minf))
    mvex = _box(b"mvex", _full(b"trex", 0, 0, struct.pack(">IIIII", 1, 1, 0, 0, 0)))
    ftyp = _box(b"ftyp", b"iso6", struct.pack(">I", 0), b"iso6dash")
    return ftyp + _box(b"moov", mvhd, trak, mvex)


def media_segment(number):
    """Segment number 1..SEGMENTS: SAMPLES_PER_SEGMENT samples of silence."""
    size = SAMPLE_FRAMES * 2
    start = (number - 1) * SAMPLES_PER_SEGMENT * SAMPLE_FRAMES

    def moof(data_offset):
        entries = b"".join(struct.pack(">II", SAMPLE_FRAMES, size) for _ in range(SAMPLES_PER_SEGMENT))
        trun = _full(b"trun", 0, 0x000301, struct.pack(">Ii", SAMPLES_PER_SEGMENT, data_offset), entries)
        traf = _box(b"traf", _full(b"tfhd", 0, 0x020000, struct.pack(">I", 1)),
                    _full(b"tfdt", 1, 0, struct.pack(">Q", start)), trun)
        return _box(b"moof", _full(b"mfhd", 0, 0, struct.pack(">I", number)), traf)

    first = moof(0)
    box = moof(len(first) + 8)
    return box + _box(b"mdat", b"\0" * (size * SAMPLES_PER_SEGMENT))


# --- the picture: H.264 Baseline, 16x16, every frame an IDR of one I_PCM macroblock (black) -------
FPS = 10               # one frame a sample, as long as one audio sample


def _nal(kind, bits):
    """A NAL unit (nal_ref_idc 3) of the RBSP bits, with emulation prevention bytes."""
    bits = bits + [1] + [0] * ((7 - len(bits)) % 8)
    rbsp = bytes(int("".join(map(str, bits[i:i + 8])), 2) for i in range(0, len(bits), 8))
    out, zeros = bytearray([0x60 | kind]), 0
    for b in rbsp:
        if zeros >= 2 and b <= 3:
            out.append(3)
            zeros = 0
        out.append(b)
        zeros = zeros + 1 if b == 0 else 0
    return bytes(out)


def _u(n, v):
    return [(v >> i) & 1 for i in range(n - 1, -1, -1)]


def _ue(v):
    n = (v + 1).bit_length()
    return [0] * (n - 1) + _u(n, v + 1)


# profile 66, constraint_set0/1, level 1.0; sps 0, frame_num 4 bits, POC type 2, no reference
# frames, one macroblock wide and high, frames only, no cropping, no VUI.
SPS = _nal(7, _u(8, 66) + _u(8, 0xC0) + _u(8, 10) + _ue(0) + _ue(0) + _ue(2) + _ue(0) + [0] + _ue(0) + _ue(0)
           + [1, 1, 0, 0])
# pps 0 of sps 0, CAVLC, one slice group, QP 26, deblocking control present.
PPS = _nal(8, _ue(0) + _ue(0) + [0, 0] + _ue(0) + _ue(0) + _ue(0) + [0] + _u(2, 0) + _ue(0) + _ue(0) + _ue(0)
           + [1, 0, 0])


def video_frame(number):
    """Frame [number] as an MP4 sample: one IDR slice (I, pps 0, deblocking off) of one I_PCM macroblock."""
    head = _ue(0) + _ue(7) + _ue(0) + _u(4, 0) + _ue(number % 2) + [0, 0] + _ue(0) + _ue(1) + _ue(25)
    head += [0] * (-len(head) % 8)  # pcm_alignment_zero_bits
    pcm = [bit for b in [16] * 256 + [128] * 128 for bit in _u(8, b)]
    nal = _nal(5, head + pcm)
    return struct.pack(">I", len(nal)) + nal


def video_init_segment():
    duration = SEGMENTS * SAMPLES_PER_SEGMENT
    mvhd = _full(b"mvhd", 0, 0, struct.pack(">IIII", 0, 0, FPS, duration), struct.pack(">IH", 0x10000, 0x100),
                 b"\0" * 10, MATRIX, b"\0" * 24, struct.pack(">I", 2))
    tkhd = _full(b"tkhd", 0, 3, struct.pack(">IIIII", 0, 0, 1, 0, duration), b"\0" * 8,
                 struct.pack(">HHHH", 0, 0, 0, 0), MATRIX, struct.pack(">II", 16 << 16, 16 << 16))
    mdhd = _full(b"mdhd", 0, 0, struct.pack(">IIIIHH", 0, 0, FPS, duration, 0x55C4, 0))
    hdlr = _full(b"hdlr", 0, 0, struct.pack(">I", 0), b"vide", b"\0" * 12, b"VideoHandler\0")
    avcc = _box(b"avcC", bytes([1, 66, 0xC0, 10, 0xFF, 0xE1]), struct.pack(">H", len(SPS)), SPS,
                bytes([1]), struct.pack(">H", len(PPS)), PPS)
    avc1 = _box(b"avc1", b"\0" * 6, struct.pack(">H", 1), b"\0" * 16, struct.pack(">HHII", 16, 16, 0x480000, 0x480000),
                b"\0" * 4, struct.pack(">H", 1), b"\0" * 32, struct.pack(">Hh", 0x18, -1), avcc)
    stbl = _box(b"stbl", _full(b"stsd", 0, 0, struct.pack(">I", 1), avc1), _full(b"stts", 0, 0, struct.pack(">I", 0)),
                _full(b"stsc", 0, 0, struct.pack(">I", 0)), _full(b"stsz", 0, 0, struct.pack(">II", 0, 0)),
                _full(b"stco", 0, 0, struct.pack(">I", 0)))
    dinf = _box(b"dinf", _full(b"dref", 0, 0, struct.pack(">I", 1), _full(b"url ", 0, 1)))
    minf = _box(b"minf", _full(b"vmhd", 0, 1, b"\0" * 8), dinf, stbl)
    trak = _box(b"trak", tkhd, _box(b"mdia", mdhd, hdlr, minf))
    mvex = _box(b"mvex", _full(b"trex", 0, 0, struct.pack(">IIIII", 1, 1, 0, 0, 0)))
    ftyp = _box(b"ftyp", b"iso6", struct.pack(">I", 0), b"iso6dash")
    return ftyp + _box(b"moov", mvhd, trak, mvex)


def video_segment(number):
    """Segment number 1..SEGMENTS: SAMPLES_PER_SEGMENT frames, each a sync sample."""
    frames = [video_frame(i) for i in range((number - 1) * SAMPLES_PER_SEGMENT, number * SAMPLES_PER_SEGMENT)]

    def moof(data_offset):
        entries = b"".join(struct.pack(">II", 1, len(f)) for f in frames)
        trun = _full(b"trun", 0, 0x000301, struct.pack(">Ii", len(frames), data_offset), entries)
        traf = _box(b"traf", _full(b"tfhd", 0, 0x020000, struct.pack(">I", 1)),
                    _full(b"tfdt", 1, 0, struct.pack(">Q", (number - 1) * SAMPLES_PER_SEGMENT)), trun)
        return _box(b"moof", _full(b"mfhd", 0, 0, struct.pack(">I", number)), traf)

    first = moof(0)
    return moof(len(first) + 8) + _box(b"mdat", *frames)


def clip_segments(st, name):
    seconds = playback_data(st).get("clipSeconds", {}).get(name)
    return SEGMENTS if seconds is None else max(1, int(seconds * RATE // (SAMPLES_PER_SEGMENT * SAMPLE_FRAMES)))


def clip_tracks(st, name):
    """The clip's audio languages, subtitle languages and whether it has a picture (the data's
    clipTracks; one undetermined audio track, no subtitles and a picture unless the data says otherwise)."""
    tracks = playback_data(st).get("clipTracks", {}).get(name, {})
    return tracks.get("audio") or ["und"], tracks.get("subtitles") or [], tracks.get("video", True)


def subtitles(segments, lang):
    """A WebVTT file of the clip's length: one cue a segment, naming its language."""
    seconds = SAMPLES_PER_SEGMENT * SAMPLE_FRAMES / RATE
    cue = "%02d:%02d:%06.3f"
    stamp = lambda t: cue % (t // 3600, t // 60 % 60, t % 60)
    return "WEBVTT\n\n" + "".join("%d\n%s --> %s\n[%s] %d\n\n" % (n + 1, stamp(n * seconds), stamp((n + 1) * seconds), lang, n + 1)
                                   for n in range(segments))


def manifest(segments=SEGMENTS, audio=("und",), texts=(), video=True):
    """The clip's DASH manifest: an audio set per language (each the same silence), the picture (unless
    [video] is false), and a side-loaded WebVTT set per subtitle language."""
    seconds = segments * SAMPLES_PER_SEGMENT * SAMPLE_FRAMES / RATE
    segment = SAMPLES_PER_SEGMENT * SAMPLE_FRAMES
    audio_sets = "".join(
        ('  <AdaptationSet id="%d" contentType="audio" mimeType="audio/mp4" lang="%s" segmentAlignment="true">\n'
         '   <SegmentTemplate timescale="%d" duration="%d" startNumber="1" initialization="init.mp4" media="seg-$Number$.m4s"/>\n'
         '   <Representation id="pcm-%s" bandwidth="%d" audioSamplingRate="%d">\n'
         '    <AudioChannelConfiguration schemeIdUri="urn:mpeg:dash:23003:3:audio_channel_configuration:2011" value="1"/>\n'
         '   </Representation>\n'
         '  </AdaptationSet>\n') % (0 if n == 0 else 10 + n, lang, RATE, segment, lang, RATE * 16, RATE)
        for n, lang in enumerate(audio))
    text_sets = "".join(
        ('  <AdaptationSet id="%d" contentType="text" mimeType="text/vtt" lang="%s">\n'
         '   <Representation id="vtt-%s" bandwidth="256"><BaseURL>sub-%s.vtt</BaseURL></Representation>\n'
         '  </AdaptationSet>\n') % (20 + n, lang, lang, lang)
        for n, lang in enumerate(texts))
    return ('<?xml version="1.0" encoding="UTF-8"?>\n'
            '<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" profiles="urn:mpeg:dash:profile:isoff-live:2011"'
            ' minBufferTime="PT1S" mediaPresentationDuration="PT%.1fS">\n'
            ' <Period id="0" start="PT0S">\n' % seconds + audio_sets +
            (('  <AdaptationSet id="1" contentType="video" mimeType="video/mp4" segmentAlignment="true">\n'
             '   <SegmentTemplate timescale="%d" duration="%d" startNumber="1" initialization="v-init.mp4"'
             ' media="v-seg-$Number$.m4s"/>\n'
             '   <Representation id="avc" codecs="avc1.42C00A" width="16" height="16" frameRate="%d" bandwidth="%d"/>\n'
             '  </AdaptationSet>\n') % (FPS, SAMPLES_PER_SEGMENT, FPS, len(video_frame(0)) * 8 * FPS) if video else '') + text_sets +
            ' </Period>\n'
            '</MPD>\n')


# --- the media ------------------------------------------------------------------------------------
def media_base(req):
    """Media are served under this server's web address, as the CDN is a host of its own."""
    return req.web_base() + "/media/"


def absolute(req, url):
    """URLs in the data are relative to /media/ on this server unless they name a scheme."""
    return url if "://" in url else media_base(req) + url


def playback_data(st):
    return st.data.get("playback", {})


def media_entry(st, media_id):
    """The data's media of that number, else a catch-up item's (its channel's stream), or None."""
    import catalog  # catalog imports this module; by the time a request comes both are loaded
    return playback_data(st).get("media", {}).get(str(media_id)) or catalog.catchup_media(st, media_id)


def user_of(st, s):
    return server.session_user(st, s)


def resumes_of(st, s):
    return playback_data(st).setdefault("resumes", {}).setdefault(str(s["userId"]), {})


def has_right(st, s, item_id):
    import catalog
    pb = playback_data(st)
    if int(item_id) in pb.get("freeItems", []):
        return True
    # A catch-up item (catalog.catchup_item) plays for a user whose offer holds its channel.
    channel = next((i.get("LiveChannelPid") for i in catalog.by_pids(st, ["MOV%d" % int(item_id)])), None)
    if channel and catalog.pid_id(channel) in pb.get("offers", {}).get(user_of(st, s)["user"].get("CommercialOffer"), []):
        return True
    now = server.now()
    return any(int(r.get("CatalogItemId", -1)) == int(item_id) and r.get("EndDate", now + 1) > now
               for r in user_of(st, s).get("rights", []))


def svc_get_media_urls(st, req, p, s):
    """The URL of each asked media of an item, with the user's resume position of that item."""
    movie_id = p.get("movieid")
    ids = [x for x in (p.get("mediaids") or "").split(",") if x.strip()]
    if not movie_id or not ids:
        raise SvcError(STATUS_MISSING_PARAMETER, "movieId and mediaIds required")
    resume = resumes_of(st, s).get(str(movie_id))
    answer = []
    for media_id in ids:
        entry = media_entry(st, media_id.strip())
        if entry is None:
            continue
        answer.append({
            "Url": absolute(req, entry["url"]),
            "LA_URL": media_base(req).replace("/media/", "/drm/license"),
            "CustomData": "stand-in-%s-%s" % (s["userId"], media_id.strip()),
            "Expiration": server.now() + 3600,
            "ConcurrenceToken": None,
            "Resume": None if resume is None else {"Time": resume["Time"], "AudioCode": resume.get("AudioCode"),
                                                   "SubtitleCode": resume.get("SubtitleCode")},
        })
    return answer


def svc_hb_vod(st, req, p, s):
    if not p.get("movieid"):
        raise SvcError(STATUS_MISSING_PARAMETER, "movieId required")
    return {"Playback": has_right(st, s, p["movieid"])}


def svc_hb_recording(st, req, p, s):
    recording = p.get("recordingid")
    if not recording:
        raise SvcError(STATUS_MISSING_PARAMETER, "recordingId required")
    owned = [str(x) for x in playback_data(st).get("recordings", {}).get(str(s["userId"]), [])]
    return {"Playback": recording in owned}


def svc_hb_live(st, req, p, s):
    channel = p.get("channelid")
    if not channel:
        raise SvcError(STATUS_MISSING_PARAMETER, "channelId required")
    offer = user_of(st, s)["user"].get("CommercialOffer")
    channels = playback_data(st).get("offers", {}).get(offer, [])
    playback_data(st)["liveHeartbeats"] = playback_data(st).get("liveHeartbeats", 0) + 1
    beats = playback_data(st).setdefault("liveHeartbeatChannels", {})
    beats[str(channel)] = beats.get(str(channel), 0) + 1
    return {"Playback": str(channel) in [str(c) for c in channels]}


def svc_set_item_resume_data(st, req, p, s):
    if not p.get("itemid") or p.get("time") is None:
        raise SvcError(STATUS_MISSING_PARAMETER, "itemId and time required")
    resumes_of(st, s)[str(int(p["itemid"]))] = {
        "ItemId": int(p["itemid"]), "ItemType": int(p.get("itemtype") or ITEM_TYPE_MOV), "Time": int(p["time"]),
        "AudioCode": p.get("audiocode"), "SubtitleCode": p.get("subtitlecode"), "DateIns": server.now(),
        "UserId": s["userId"],
    }
    st.touch(s["userId"], "Resumes")
    return True


def svc_get_user_items_resume_data(st, req, p, s):
    items = sorted(resumes_of(st, s).values(), key=lambda r: -r["DateIns"])
    offset = int(p.get("offset") or 0)
    limit = int(p.get("limit") or 0) or len(items)
    return {"Count": len(items), "Offset": offset, "Limit": limit, "List": copy.deepcopy(items[offset:offset + limit])}


def user_pin(st, s, pin_type):
    user = user_of(st, s)
    pins = user.get("pins") or user.get("defaultPins", {})
    return pins.get(str(pin_type))


def svc_check_pin(st, req, p, s):
    """True when the PIN is the user's PIN of that type (1 parental, the default, 2 purchase); a wrong
    PIN is an error answer (STATUS_WRONG_PIN), as the client counts only a failed call as refused."""
    pin, pin_type = p.get("pin"), p.get("pintype") or "1"
    if not pin:
        raise SvcError(STATUS_MISSING_PARAMETER, "pin required")
    expected = user_pin(st, s, pin_type)
    if expected is None:
        raise SvcError(STATUS_GENERIC_ERROR, "No PIN of type " + pin_type)
    if pin != expected:
        raise SvcError(STATUS_WRONG_PIN, "Wrong PIN")
    return True


SVC = {
    ("PlaybackService", "GetMediaUrlsStb"): ("GET", "user", svc_get_media_urls),
    ("PlaybackService", "HbVod"): ("GET", "user", svc_hb_vod),
    ("PlaybackService", "HbLive"): ("GET", "user", svc_hb_live),
    ("PlaybackService", "HbRecording"): ("GET", "user", svc_hb_recording),
    ("PlaybackService", "SetItemResumeData"): ("GET", "user", svc_set_item_resume_data),
    ("PlaybackService", "GetUserItemsResumeData"): ("GET", "user", svc_get_user_items_resume_data),
    ("UserService", "CheckPin"): ("GET", "user", svc_check_pin),
    ("UserService", "ValidatePin"): ("GET", "user", svc_check_pin),
}


def control(req, st, path, body):
    if path != "/_stub/playback/state":
        return None
    return {"liveHeartbeats": playback_data(st).get("liveHeartbeats", 0),
            "liveHeartbeatChannels": playback_data(st).get("liveHeartbeatChannels", {})}


def route(req, st, path, body):
    if path.startswith("/media/"):
        rest = path[len("/media/"):]
        if rest.startswith("thumbnails/"):
            req.send(200, server.tiny_png(), "image/png")
            return True
        name, _, part = rest.rpartition("/")
        if name not in playback_data(st).get("clips", []):
            req.send(404, {"error": "No clip " + name})
        elif part == "manifest.mpd":
            req.send(200, manifest(clip_segments(st, name), *clip_tracks(st, name)).encode(), "application/dash+xml")
        elif part.startswith("sub-") and part.endswith(".vtt") and part[4:-4] in clip_tracks(st, name)[1]:
            req.send(200, subtitles(clip_segments(st, name), part[4:-4]).encode(), "text/vtt")
        elif part == "init.mp4":
            req.send(200, init_segment(), "video/mp4")
        elif part.startswith("seg-") and part.endswith(".m4s") and part[4:-4].isdigit() \
                and 1 <= int(part[4:-4]) <= clip_segments(st, name):
            req.send(200, media_segment(int(part[4:-4])), "video/iso.segment")
        elif part == "v-init.mp4":
            req.send(200, video_init_segment(), "video/mp4")
        elif part.startswith("v-seg-") and part.endswith(".m4s") and part[6:-4].isdigit() \
                and 1 <= int(part[6:-4]) <= clip_segments(st, name):
            req.send(200, video_segment(int(part[6:-4])), "video/iso.segment")
        else:
            req.send(404, {"error": "No part " + part})
        return True
    if path.startswith("/redirect/"):
        req.send(302, b"", "text/plain", {"Location": media_base(req) + path[len("/redirect/"):]})
        return True
    if path == "/drm/license":
        req.send(200, b"", "application/octet-stream")
        return True
    return False
