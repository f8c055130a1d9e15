/*
 * Derives product types from product id prefixes and narrows them to catalog item types.
 * productTypeFromPid reads only the first three characters, and toCatalogItemType maps the result
 * onward.
 */
@file:JvmName("ProductTypeKt")

package com.melvero.mca.gvpclient.model.type

fun productTypeFromPid(pid: String?): ProductType {
    // Only the prefix counts: "MOV123" gives MOVIE, and "EPI" ids also give MOVIE. Null, shorter
    // ids and unlisted prefixes give UNKNOWN.
    return when (pid?.take(3)) {
        "EPI" -> ProductType.MOVIE
        "MOV" -> ProductType.MOVIE
        "LCH" -> ProductType.LIVECHANNEL
        "LPR" -> ProductType.LIVEPROGRAM
        "LSR" -> ProductType.LIVE_SERIES
        "SER" -> ProductType.SERIE
        "SEA" -> ProductType.SEASON
        "SUB" -> ProductType.SUBSCRIPTION
        "CHA" -> ProductType.VODCHANNEL
        else -> ProductType.UNKNOWN
    }
}

/**
 * CREDIT, PAYPERVIEW, RECORDING, LIVE_SERIES and VODCHANNEL have no catalog counterpart and become
 * UNKNOWN, so an "LSR" id ends as UNKNOWN here.
 */
fun ProductType.toCatalogItemType(): CatalogItemType {
    return when (this) {
        ProductType.MOVIE -> CatalogItemType.MOVIE
        ProductType.BUNDLE -> CatalogItemType.BUNDLE
        ProductType.SUBSCRIPTION -> CatalogItemType.SUBSCRIPTION
        ProductType.PLAYLIST -> CatalogItemType.PLAYLIST
        ProductType.SEASON -> CatalogItemType.SEASON
        ProductType.SERIE -> CatalogItemType.SERIE
        ProductType.LIVECHANNEL -> CatalogItemType.LIVECHANNEL
        ProductType.LIVEPROGRAM -> CatalogItemType.LIVEPROGRAM
        ProductType.UNKNOWN -> CatalogItemType.UNKNOWN
        else -> CatalogItemType.UNKNOWN
    }
}
