package com.melvero.mca.gvpclient.model.type

/**
 * Names the event collections by their string identifiers; lookup goes through fromString, which
 * matches ignoring case.
 */
enum class EventCollection(val value: String) {

    COLLECTION_PLAY_VOD                    ("MobileVODLogPlayback"),
    COLLECTION_PLAY_LIVE                   ("MobileLiveLogPlayback"),
    COLLECTION_BROWSING                    ("MobileLogOTTNavigation"),
    COLLECTION_NETWORK                     ("MobileLogDeviceNetwork"),
    COLLECTION_PERF_PLAY_VOD               ("PerfPlayVod"),
    COLLECTION_PERF_PLAY_LIVE              ("PerfPlayLive"),
    COLLECTION_GRAPHENE_BROWSING           ("LogGrapheneBrowsing"),
    COLLECTION_ATV_PLAY_VOD                ("ATVVODLogPlayback"),
    COLLECTION_ATV_PLAY_LIVE               ("ATVLiveLogPlayback"),
    COLLECTION_CALICUX_BROWSING            ("CalicuxBrowsing"),
    COLLECTION_SOCIAL_LOG                  ("SocialLog");

    companion object {
        /**
         * Comparison ignores case, so "perfplayvod" gives COLLECTION_PERF_PLAY_VOD; unlike the
         * Int-based enums there is no fallback, and null or an unmatched string returns null.
         */
        fun fromString(value: String?): EventCollection? = entries.firstOrNull { value.equals(it.value, ignoreCase = true) }
    }
}
