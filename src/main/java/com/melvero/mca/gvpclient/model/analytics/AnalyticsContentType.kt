/*
 * Maps a content type string to its enum entry: fromValue returns the first entry whose value
 * matches exactly, or UNKNOWN if none matches.
 */
package com.melvero.mca.gvpclient.model.analytics

import androidx.annotation.Keep

@Keep
enum class AnalyticsContentType(val value: String) {
    UNKNOWN("UNKNOWN"),
    VOD("VOD"),
    LIVE("LIVE"),
    L7D("L7D"),
    ALL("ALL");

    companion object {
        fun fromValue(value: String): AnalyticsContentType {
            return entries.firstOrNull { value == it.value } ?: UNKNOWN
        }
    }
}
