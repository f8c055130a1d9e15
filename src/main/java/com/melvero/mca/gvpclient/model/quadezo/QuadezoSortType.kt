/*
 * Sort options, each paired with the string sent to the catalogue. fromString maps a received
 * string back to an entry, falling back to DEFAULT.
 */
package com.melvero.mca.gvpclient.model.quadezo

import app.catalog5.RandomStrings.equalsIgnoreCase

enum class QuadezoSortType
(val value: String) {

    DEFAULT(""),
    TITLE("TITLE"),
    START_DATE("DateStart"),
    STATUS_DATE("STATUSDATE"),
    RELEASE_DATE("RELEASE_DATE"),
    AVAILABLE_FROM_UTC("AVAILABLE_FROM_UTC"),
    AVAILABLE_UNTIL_UTC("AVAILABLE_UNTIL_UTC"),
    AVERAGE_RATING("AVERAGE_RATING"),
    PROMOTIONAL_RATING("PROMOTIONALRATING"),
    EPISODE_ORDER("episodeNumber"),
    SEASON_ORDER("seasonNumber"),
    VIEWS("VIEWS"),
    RELEVANCE("TOTAL_VOTES"),
    CONTENT_ORDER("CONTENT_ORDER"),
    DURATION("DURATION"),
    PERSONAL("PERSONAL");

    companion object {

        /**
         * Entries are tried in declaration order, and the first match wins; null or unmatched
         * input gives DEFAULT.
         */
        fun fromString(value: String?): QuadezoSortType {
            val res = entries.firstOrNull { value.equalsIgnoreCase(it.value) }
            return res ?: DEFAULT
        }
    }
}
