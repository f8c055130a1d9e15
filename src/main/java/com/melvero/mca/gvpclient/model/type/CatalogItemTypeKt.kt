/*
 * Converts catalog item kinds to movie kinds and product kinds; any kind without a counterpart
 * falls back to UNKNOWN.
 */
@file:JvmName("CatalogItemTypeKt")

package com.melvero.mca.gvpclient.model.type

/**
 * Only these four video kinds map, so BUNDLE or LIVECHANNEL give MovieType.UNKNOWN.
 */
fun CatalogItemType.toMovieType() = when(this) {
    CatalogItemType.MOVIE -> MovieType.MOVIE
    CatalogItemType.SEASON -> MovieType.SEASON
    CatalogItemType.EPISODE -> MovieType.EPISODE
    CatalogItemType.SERIE -> MovieType.SERIES
    else -> MovieType.UNKNOWN
}

/**
 * EPISODE has no branch here, so an episode becomes ProductType.UNKNOWN, as do BANNER, GENRE and
 * PERSON.
 */
fun CatalogItemType.toProductType() = when(this) {
    CatalogItemType.MOVIE -> ProductType.MOVIE
    CatalogItemType.SEASON -> ProductType.SEASON
    CatalogItemType.SERIE -> ProductType.SERIE
    CatalogItemType.BUNDLE -> ProductType.BUNDLE
    CatalogItemType.SUBSCRIPTION -> ProductType.SUBSCRIPTION
    CatalogItemType.PLAYLIST -> ProductType.PLAYLIST
    CatalogItemType.LIVECHANNEL -> ProductType.LIVECHANNEL
    CatalogItemType.LIVEPROGRAM -> ProductType.LIVEPROGRAM
    CatalogItemType.UNKNOWN -> ProductType.UNKNOWN
    else -> ProductType.UNKNOWN
}
