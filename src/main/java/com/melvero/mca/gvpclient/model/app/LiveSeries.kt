package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.interfaces.CommercializationItem
import com.melvero.mca.gvpclient.model.interfaces.ContentItem
import com.melvero.mca.gvpclient.model.interfaces.ContentWiseItem
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem
import com.melvero.mca.gvpclient.model.interfaces.VideoFrameItem
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.ProductType
import app.catalog5.parseIdFromPid

/**
 * Entity Class to represent a Live Series Information
 * @param pid Pid of the Entity, its id is parsed from it
 * @param title Title of the Live Series Item
 */
data class LiveSeries(@JvmField var pid: String = "",
                      @JvmField var title: String = "",
                      @JvmField var distributor: String = "",
                      @JvmField var releaseDate: Long = 0L,
                      override var videoFrameImageUrl: String = "",
                      @JvmField var bannerImageUrl: String = "",
                      @JvmField var trackId: String = "",
                      @JvmField var catalogItemType: CatalogItemType = CatalogItemType.UNKNOWN,
                      @JvmField var subscriptions: List<Long>? = null,
                      @JvmField var productType: ProductType = ProductType.LIVE_SERIES,
                      @JvmField var commercializationType: CommercializationType = CommercializationType.UNKNOWN,
                      override val ageRatingId: Long? = null,
                      override val year: Long = -1L):
        ContentWiseItem,
        ContentItem,
        EditorialItem,
        VideoFrameItem,
        CommercializationItem {

        override fun getCatalogItemType(): CatalogItemType = catalogItemType

        /**
         * The commercial id is the same pid-derived id, not a separate field.
         */
        override fun getCommercialId(): Long = id

        override fun getCommercializationType(): CommercializationType = commercializationType

        override val editorialImageUrl: String get() = bannerImageUrl

        /**
         * Parsed from pid on every call, so reassigning pid changes the id. The id is always
         * derived from the pid, so it cannot be set.
         */
        override var id: Long
                get() = parseIdFromPid(pid)
                set(value) {}

        override fun getProductType(): ProductType = productType

        override fun getSubscriptions(): List<Long>? = subscriptions

        override val trackID: String get() = trackId

}
