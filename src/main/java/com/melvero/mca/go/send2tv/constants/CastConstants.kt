package com.melvero.mca.go.send2tv.constants

/**
 * Object containing the constants to be used in the communication between our player and receiver
 */
internal object CastConstants {
    /**
     * Custom Cast namespace. The receiver must listen on exactly this string, and Cast requires
     * custom namespaces to begin with "urn:x-cast:".
     */
    const val CHROMECAST_NAMESPACE = "urn:x-cast:com.telefonica.video.cast"

    /**
     * Type message
     */
    internal const val TYPE = "type"
    /**
     * Every value below is a wire name shared with the receiver. Changing a value breaks the
     * receiver even if the constant name stays the same.
     */
    internal const val MESSAGE = "msg"

    /**
     * Message of type "gvpConfig"
     * json data
     */
    internal const val MESSAGE_TYPE_CONFIG = "gvpConfig"
    internal const val VERSION = "version"
    internal const val INSTANCE_ID = "instanceId"

    /**
     * The constant name differs from its wire key. The receiver reads this field as "caUrl".
     */
    internal const val QUADEZO_URL = "caUrl"

    internal const val USER = "user"
    internal const val USER_ID = "id"
    internal const val DEVICE_ID = "deviceId"
    internal const val SENDER_DEVICE_TYPE = "senderDeviceType"
    internal const val DEVICE_TYPE = "deviceType"
    internal const val IS_LATENCY_KEY = "isLatencyKey"
    internal const val DRM_LICENSE_SERVER_URL = "drmLicenseServerUrl"
    internal const val WIDEVINE_URL = "widevineUrl"
    internal const val CDN_BUFFER = "cdnBuffer"

    /**
     * Message of type "vod"
     * json data
     */
    internal const val MESSAGE_TYPE_VOD = "vod"

    internal const val IS_FAST_CHANNEL = "isFastChannel"
    internal const val MAX_QUALITY = "maxQuality"
    internal const val TIME = "time"

    internal const val SESSION_ID = "sessionId"
    /**
     * This has the same "id" wire key as USER_ID. The enclosing JSON object decides which one is
     * meant.
     */
    internal const val ID = "id"
    internal const val CONTENT_TYPE = "contenType"
    internal const val TITLE = "title"
    internal const val MOVIE_TYPE = "movieType"
    internal const val LANGUAGE = "language"
    internal const val GENRES = "genres"
    internal const val DURATION = "duration"
    internal const val LOGO = "logo"
    internal const val IMAGE = "image"
    internal const val AGE_TITLE = "ageTitle"
    internal const val USER_GROUPS = "userGroups"
    internal const val MINIMUM_AGE_RATING = "minimumAgeRating"
    internal const val AGE_RATING = "ageRating"
    internal const val COMMERCIALIZATION_TYPE = "commercializationType"
    internal const val CURRENT_TIME = "currentTime"
    internal const val SUBTITLES = "subtitles"
    internal const val AUDIO = "audio"
    internal const val PLAY_TYPE = "playType"
    internal const val URL = "url"
    internal const val START = "start"
    internal const val END = "end"
    internal const val TRANSPARENT_CATCHUP_PROVIDER = "transparentCatchupProvider"
    internal const val KEY = "key"
    internal const val VALUE = "value"
    internal const val VALUES = "values"
    internal const val ITEM_TYPE = "itemType"
    internal const val MEDIAS = "medias"
    internal const val FORBIDDEN_TECHNOLOGY = "forbiddenTechnology"
    internal const val MAX_LIVE_NOW_GAP = "maxLiveNowGap"
    internal const val HAS_PLAYLIST_EXPERIENCE = "hasPlaylistExperience"
    internal const val HAS_START_OVER = "hasStartOver"

    /**
     * The wire key drops the "is" prefix that the constant name carries.
     */
    internal const val IS_REQUESTING_PIN = "requestingPin"

    internal const val IS_TRAILER = "isTrailer"

    /**
     * Message of type "live"
     * json data
     */
    internal const val MESSAGE_TYPE_LIVE = "live"

    internal const val SERVICE = "service"
    internal const val PROFILE_ID = "profileId"
    internal const val LIVE_START_TIME = "liveStartTime"
    internal const val PLAYBACK_ID = "playbackId"
    internal const val LIVE_CHANNEL = "liveChannel"
    internal const val CALL_LETER = "callLetter"
    internal const val LIVE_SCHEDULE = "liveSchedule"

    /**
     * Message of type "changeAudio"
     * json data
     */
    internal const val MESSAGE_TYPE_CHANGE_AUDIO = "changeAudio"

    /**
     * PID and SELECTED are the keys listed for the changeAudio payload.
     */
    internal const val PID = "pid"
    internal const val SELECTED = "selected"

    /**
     * Message of type "enableSubtitle"
     * json data
     */
    internal const val MESSAGE_TYPE_ENABLE_SUBTITLE = "enableSubtitle"
    internal const val SUBTITLE = "subtitle"
    internal const val QUALITY = "quality"
    /**
     * The plural and singular blackout keys are distinct wire names, and the receiver reads each
     * one separately.
     */
    internal const val BLACKOUT_TARGETS = "blackoutTargets"
    internal const val BLACKOUT_TARGET = "blackoutTarget"
    internal const val BLACKOUT_AREA = "blackoutArea"

    /**
     * Message of type "disableSubtitle"
     * json data
     */
    internal const val MESSAGE_TYPE_DISABLE_SUBTITLE = "disableSubtitle"

    /**
     * Message of type "launchLive"
     * json data
     */
    internal const val MESSAGE_TYPE_LAUNCH_LIVE = "launchLive"

    /**
     * Message of type "launchStartOver"
     * json data
     */
    internal const val MESSAGE_TYPE_LAUNCH_START_OVER = "launchStartOver"

    /**
     * Message of type "recording"
     * json data
     */
    internal const val MESSAGE_TYPE_RECORDING = "recording"

    /**
     * MEDIA_ID is a key separate from ID, listed for the recording payload.
     */
    internal const val MEDIA_ID = "mediaId"

    /**
     * Message of type "seekLive"
     * json data
     */
    internal const val MESSAGE_TYPE_SEEK_LIVE = "seekLive"

    /**
     * Message of type "blackoutAreas"
     * json data
     */
    internal const val BLACKOUT_AREAS = "blackoutAreas"

    /**
     * Message of type "pinRequested"
     * json data
     */
    internal const val PIN_REQUESTED = "pinRequested"

    /**
     * Message of type "requestPinSuccess"
     * json data
     */
    internal const val PIN_REQUESTED_SUCCESS = "requestPinSuccess"

    /**
     * Message of type "showMiniguide"
     * json data
     */
    internal const val MESSAGE_TYPE_SHOW_MINIGUIDE = "showMiniguide"

    /**
     * Constants defined to identify brands of devices
     */
    const val AMAZON_MANUFACTURER = "Amazon"
}
