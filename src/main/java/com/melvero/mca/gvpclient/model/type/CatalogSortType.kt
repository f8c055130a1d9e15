/*
 * Catalog sort orders keyed by Int; the codes jump from 9 to 20.
 */
package com.melvero.mca.gvpclient.model.type

import kotlin.jvm.JvmStatic

enum class CatalogSortType(val value: Int) {
    UNDEFINED(-1),
    PROMOTED(0),
    TITLE(1),
    RELEASE_DATE(2),
    PUBLICATION_DATE(3),
    AVAILABILITY_DATE(4),
    POPULARITY(5),
    EDITORIAL_RATING(6),
    MOST_RATED(7),
    DURATION(8),
    LICENSE_AVAILABILITY_END(9),
    EPISODE_ORDER(20),
    SEASON_ORDER(21),
    RELEVANCE(22);

    companion object {
        /**
         * Null or unmatched codes, e.g. 10, give UNDEFINED, which toSortType then turns into
         * QuadezoSortType.DEFAULT.
         */
        @JvmStatic
        fun fromInt(value: Int?) = entries.find { it.value == value } ?: UNDEFINED
    }
}
