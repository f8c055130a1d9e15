/*
 * Lists content types with their string values and turns a string back into a constant.
 */
package com.melvero.mca.aura.model.type

/**
 * Type of a multimedia content.
 */

enum class ContentType(val value: String) {
    VOD("vod"),
    SERIES("vod_series"),
    SEASON("vod_season"),
    EPISODE("vod_episode"),
    LIVE_SCHEDULE("live_schedule"),
    LIVE_EPISODE("live_episode"),
    UNKNOWN("");

    companion object {
        /**
         * Compares against value exactly and case-sensitively and takes the first match; null or
         * any unmatched string gives UNKNOWN.
         */
        fun fromString(value: String?): ContentType {
            val conType = ContentType
                .values()
                .filter { it.value == value }
            return if (conType.isNotEmpty()) conType[0] else UNKNOWN
        }
    }
}
