@file:JvmName("BannerItemKt")

package com.melvero.mca.gvpclient.model.interfaces

import com.melvero.mca.gvpclient.model.app.LiveSeries
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.ProductType

/**
 * Indicates if a BannerItem is a live serie or not
 * */
fun BannerItem.isLiveSerie(): Boolean =
        this.catalogItemPid.startsWith("LSR")

/**
 * Converts BannerItem to LiveSeries, or returns null if it isn't a live serie
 * */
fun BannerItem.toLiveSeries(): LiveSeries? = when {
    // Only the pid, name and banner image come from the banner. Every other field gets an empty or
    // zero placeholder, and the product type is always LIVE_SERIES.
    isLiveSerie() -> LiveSeries(catalogItemPid ?: "", name?:"", "", 0, "", bannerImageUrl?:"", "",
            CatalogItemType.UNKNOWN, listOf(),ProductType.LIVE_SERIES,CommercializationType.UNKNOWN)
    else -> null
}
