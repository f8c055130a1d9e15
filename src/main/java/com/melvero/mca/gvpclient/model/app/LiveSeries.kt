package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.interfaces.CommercializationItem
import com.melvero.mca.gvpclient.model.interfaces.ContentItem
import com.melvero.mca.gvpclient.model.interfaces.ContentWiseItem
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem
import com.melvero.mca.gvpclient.model.interfaces.VideoFrameItem
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.ProductType
import ids.parseIdFromPid

/**
 * Entity Class to represent a Live Series Information
 * @param pid Pid of the Entity, its id is parsed from it
 * @param title Title of the Live Series Item
 */
data class LiveSeries(@JvmField var pid: String = "",
                      @JvmField var title: String = "",
                      @JvmField var distributor: String = "",
                      @JvmField var releaseDate: Long = 0L,
                      @JvmField var videoFrameImageUrl: String = "",
                      @JvmField var bannerImageUrl: String = "",
                      @JvmField var trackId: String = "",
                      @JvmField var catalogItemType: CatalogItemType = CatalogItemType.UNKNOWN,
                      @JvmField var subscriptions: List<Long>? = null,
                      @JvmField var productType: ProductType = ProductType.LIVE_SERIES,
                      @JvmField var commercializationType: CommercializationType = CommercializationType.UNKNOWN,
                      private val ageRatingId: Long? = null,
                      private val year: Long = -1L):
        ContentWiseItem,
        ContentItem,
        EditorialItem,
        VideoFrameItem,
        CommercializationItem {

        /**
         * ageRatingId and year are private constructor values, so they can be set only through the
         * constructor or copy.
         */
        override fun getAgeRatingId(): Long? = ageRatingId

        override fun getCatalogItemType(): CatalogItemType = catalogItemType

        /**
         * The commercial id is the same pid-derived id, not a separate field.
         */
        override fun getCommercialId(): Long = getId()

        override fun getCommercializationType(): CommercializationType = commercializationType

        override fun getEditorialImageUrl(): String = bannerImageUrl

        /**
         * Parsed from pid on every call, so reassigning pid changes the id.
         */
        override fun getId(): Long = pid.parseIdFromPid()

        override fun getProductType(): ProductType = productType

        override fun getSubscriptions(): List<Long>? = subscriptions

        override fun getTrackID(): String = trackId

        override fun getVideoFrameImageUrl(): String = videoFrameImageUrl

        /**
         * -1 when the year was not provided.
         */
        override fun getYear(): Long = year

        // The id is always derived from the pid, so it cannot be set
        override fun setId(value: Long) {}
}
