/*
 * Lists movie kinds with integer codes and resolves them from a code, a pid prefix or a constant
 * name, giving UNKNOWN whenever nothing matches. @Keep stops the Android code shrinker from
 * removing or renaming the enum.
 */
package com.melvero.mca.gvpclient.model.type

import androidx.annotation.Keep
import app.catalog5.RandomStrings.equalsIgnoreCase
import kotlin.jvm.JvmStatic

@Keep
enum class MovieType(val value: Int) {
    UNKNOWN(0),
    MOVIE(1),
    SERIES(2),
    SEASON(3),
    EPISODE(4);

    companion object {
        @JvmStatic
        fun fromInt(value: Int?): MovieType {
            // Null or an unlisted code such as 5 gives UNKNOWN.
            return values().firstOrNull { type -> value?.let { type.value == it } ?: false } ?: UNKNOWN
        }

        /** Returns the movie type for the specified movie `pid` or [UNKNOWN].  */
        @JvmStatic
        fun fromPid(pid: String?): MovieType {
            if (pid.isNullOrEmpty()) {
                return UNKNOWN
            }
            // Only the leading characters are checked. Both SER and LSR prefixes count as SERIES,
            // so "LSR7" gives SERIES, while prefixes such as REC give UNKNOWN.
            return if (pid.startsWith("MOV")) {
                MOVIE
            } else if (pid.startsWith("SER") || pid.startsWith("LSR")) {
                SERIES
            } else if (pid.startsWith("SEA")) {
                SEASON
            } else if (pid.startsWith("EPI")) {
                EPISODE
            } else {
                UNKNOWN
            }
        }

        @JvmStatic
        fun fromString(value: String?): MovieType {
            // Reads constant names rather than codes, so "2" gives UNKNOWN instead of SERIES.
            return values().firstOrNull { type -> value.equalsIgnoreCase(type.name) } ?: UNKNOWN
        }
    }
}
