/*
 * Extension functions that turn a GenericCatalogItem into banner, live schedule and live series
 * models. Each copies fields across and swaps missing strings for empty ones where the target
 * needs a non-null value.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.interfaces.BannerItem
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid
import com.melvero.mca.gvpclient.model.type.toCatalogItemType
import app.catalog5.ApiStrings

/**
 * The anonymous object reads the receiver's properties each time a getter is called, not when the
 * object is created. The banner id and the item type are both parsed from the pid.
 */
fun GenericCatalogItem.toBannerItem(): BannerItem {
    return object : BannerItem {
        override fun getBannerId(): Long = ApiStrings.parseIdFromPid(_catalogItemPid)
        override fun getBannerImageUrl() = images?.bannerImageUrl
        override fun getCatalogItemPid() = _catalogItemPid
        override fun getCatalogItemType(): CatalogItemType = itemTypeFromPid(_catalogItemPid).toCatalogItemType()
        override fun getDescription() = _description
        override fun getDistributor() = _catalogItemDistributor
        override fun getName() = _title
        override fun getStartDate() = startTime
        override fun getUrl() = _url
    }
}

/**
 * A null seriesPid or video frame URL becomes an empty string.
 */
fun GenericCatalogItem.toLiveSchedule(): LiveSchedule {
    return LiveSchedule(_id = this.id,
                        name = this.title,
                        startTime = this.startTime,
                        endTime = this.endTime,
                        seriesPid = this.seriesPid ?: "",
                        videoFrameImageUrl = this.images?.videoFrameUrl ?: "")
}

fun GenericCatalogItem.toLiveSeries(): LiveSeries? {
    // Returns null for items that are not live series, so callers must handle null.
    return if (this.isLiveSeriesType()) {
        LiveSeries(this.pid,
            this.title,
            this.distributor,
            this.releaseDate,
            this.videoFrameImageUrl ?: "",
            this.images?.bannerImageUrl ?: "",
            this.trackID.orEmpty(),
            this.catalogItemType,
            this.subscriptions,
            this.productType,
            this.commercializationType,
            this.ageRatingId,
            this.year)
    } else {
        null
    }
}
