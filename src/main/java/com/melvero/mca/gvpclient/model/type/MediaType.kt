/*
 * Lists media kinds with integer codes and resolves them from a code or from a constant name.
 */
package com.melvero.mca.gvpclient.model.type

import app.catalog5.RandomStrings.equalsIgnoreCase
import kotlin.jvm.JvmStatic

enum class MediaType(val value: Int) {
    UNKNOWN(0),
    MOVIE(1),
    TRAILER(2),
    TEASER(3),
    INTERVIEW(4),
    MAKINGOF(5),
    DOWNLOAD2PLAY(16);

    companion object {
        fun fromInt(value: Int?): MediaType {
            // Null or an unlisted code such as 6 gives UNKNOWN; DOWNLOAD2PLAY is 16.
            return MediaType.entries.firstOrNull { type -> value?.let { type.value == it } ?: false } ?: UNKNOWN
        }

        @JvmStatic
        fun fromString(value: String?): MediaType {
            // Compares against constant names through equalsIgnoreCase; no match gives UNKNOWN.
            return MediaType.entries.firstOrNull { type -> value.equalsIgnoreCase(type.name) } ?: UNKNOWN
        }
    }
}
