package com.melvero.mca.gvpclient.model.type

/**
 * Maps integer DRM codes to constants; fromInt gives UNKNOWN for null or unlisted codes such as 2.
 */
enum class DrmType(val value: Int) {
    UNKNOWN(0),
    WIDEVINE(1),
    DASH_WIDEVINE(4);

    companion object {
        fun fromInt(value: Int?): DrmType = entries.firstOrNull { it.value == value } ?: UNKNOWN
    }
}
