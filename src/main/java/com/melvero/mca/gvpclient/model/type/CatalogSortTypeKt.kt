/*
 * Translates catalog sort orders into QuadezoSortType values; several orders share a target, so
 * the mapping cannot be reversed.
 */
package com.melvero.mca.gvpclient.model.type

import com.melvero.mca.gvpclient.model.quadezo.QuadezoSortType

fun CatalogSortType.toSortType() = when(this) {
    CatalogSortType.TITLE -> QuadezoSortType.TITLE
    CatalogSortType.RELEASE_DATE -> QuadezoSortType.RELEASE_DATE
    CatalogSortType.PUBLICATION_DATE -> QuadezoSortType.STATUS_DATE
    CatalogSortType.AVAILABILITY_DATE -> QuadezoSortType.AVAILABLE_FROM_UTC
    CatalogSortType.LICENSE_AVAILABILITY_END -> QuadezoSortType.AVAILABLE_UNTIL_UTC
    CatalogSortType.POPULARITY -> QuadezoSortType.VIEWS
    CatalogSortType.EDITORIAL_RATING -> QuadezoSortType.PROMOTIONAL_RATING
    CatalogSortType.MOST_RATED -> QuadezoSortType.AVERAGE_RATING
    // EPISODE_ORDER, SEASON_ORDER and PROMOTED all sort by CONTENT_ORDER.
    CatalogSortType.EPISODE_ORDER -> QuadezoSortType.CONTENT_ORDER
    CatalogSortType.SEASON_ORDER -> QuadezoSortType.CONTENT_ORDER
    // RELEVANCE shares VIEWS with POPULARITY.
    CatalogSortType.RELEVANCE -> QuadezoSortType.VIEWS
    CatalogSortType.PROMOTED -> QuadezoSortType.CONTENT_ORDER
    // Once DURATION is handled, only UNDEFINED is left, and it falls through to DEFAULT.
    CatalogSortType.DURATION -> QuadezoSortType.DURATION
    else -> QuadezoSortType.DEFAULT
}
