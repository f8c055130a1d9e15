/*
 * Holds the analytics context of one navigation or playback event in a mutable data class, with an
 * optional SectionItem for section-level details such as filters, position, channel or search.
 * Builder starts from a default Breadcrumb and each setter changes that one instance and returns
 * the builder for chaining. The with* methods share one pattern: if itemList exists they change
 * its field in place, otherwise they create a SectionItem that carries only that field. Filter
 * setters also mark the itemList as filtered.
 */
package app.analytics2

import analytics.browse.AnalyticsTracker
import app.breadcrumb.model.ContentSource
import app.catalog2.PlayMode
import app.security.isNotNull
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.Channel
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.PlaybackOrigin
import com.melvero.mca.gvpclient.model.type.ProductType
import app.search.SearchMode
import player.content.PlayerScreenMode

/**
 * Every property has a default, so Breadcrumb() is a valid empty breadcrumb: trackId and
 * uxReference start as AnalyticsTracker.UNSET_TAG and notificationId starts at -1.
 */
data class Breadcrumb(
        var trackId: String? = AnalyticsTracker.UNSET_TAG,
        var uxReference: String? = AnalyticsTracker.UNSET_TAG,
        var eventType: AnalyticsEventType = AnalyticsEventType.UNKNOWN,
        var contentType: AnalyticsContentType = AnalyticsContentType.UNKNOWN,
        var itemList: SectionItem? = null,
        var listName: String = "",
        var productType: ProductType = ProductType.UNKNOWN,
        var notificationId: Int = -1,
        var autoPlay: PlayMode = PlayMode.NONE,
        var socialShare: Boolean = false,
        var voucher: String? = null,
        var provider: String? = "",
        var providerId: Long? = null,
        var fromPanicMode: Boolean? = false,
        var title: String? = "",
        var originAccess: ContentSource = ContentSource.UNKNOWN,
        var playerScreenMode: PlayerScreenMode = PlayerScreenMode.FULL_SCREEN,
        var parentalPinChecked: Boolean? = false,
        var parentalPin: String? = "",
        var playbackOrigin: PlaybackOrigin = PlaybackOrigin.OTHERS,
        var lineUpItemType: LineUpItemType? = null,
        var isEpgFiltered: Boolean = false
) {

    /**
     * Sets isFiltered on the existing itemList, or creates a SectionItem with only isFiltered =
     * true; Builder can call it because Kotlin lets a nested class use private members of its
     * outer class.
     */
    private fun applyItemList() = this.apply {
        if (itemList != null)
            itemList?.isFiltered = true
        else
            itemList = SectionItem(isFiltered = true)

    }

    class Builder {
        /**
         * Only one instance exists per builder, so build() returns the same object on every call,
         * and setters called after build() still change a breadcrumb that was already handed out.
         */
        private val breadcrumb: Breadcrumb = Breadcrumb()

        fun build() = breadcrumb

        fun setEventType(eventType: AnalyticsEventType) =
                apply { breadcrumb.eventType = eventType }

        fun setOriginAccess(originAccess: ContentSource) =
                apply { breadcrumb.originAccess = originAccess }

        fun setUxReference(uxReference: String?) =
                apply { breadcrumb.uxReference = uxReference }

        fun setTrackId(trackId: String?) = apply { breadcrumb.trackId = trackId }

        fun setProductType(productType: ProductType) =
                apply { breadcrumb.productType = productType }

        fun setNotificationId(notificationId: Int) =
                apply { breadcrumb.notificationId = notificationId }

        fun setSocialShare(isSocialShare: Boolean) =
                apply { breadcrumb.socialShare = isSocialShare }

        fun setPlaybackOrigin(playbackOrigin: PlaybackOrigin) =
                apply { breadcrumb.playbackOrigin = playbackOrigin }

        fun setEpgFiltered() =
                apply { breadcrumb.isEpgFiltered = true }

        fun setVoucher(voucher: String?) =
                apply { breadcrumb.voucher = voucher }

        /**
         * Delegates to withPosition, so itemList is created if it was null.
         */
        fun setPosition(position: Int) = apply { breadcrumb.withPosition(position) }

        fun setSearch(query: String, searchStatus: SearchMode) =
                apply { breadcrumb.withSearch(query, searchStatus) }

        fun setName(name: String) = apply { breadcrumb.withName(name) }

        fun setContentType(
                contentType: AnalyticsContentType,
                isFiltered: Boolean) =
                apply {
                    breadcrumb.contentType = contentType
                    // With isFiltered false the itemList is left as it is; no path here sets
                    // isFiltered back to false.
                    breadcrumb.apply {
                        if (isFiltered) applyItemList()
                    }
                }

        fun setGenreFilter(genreFilter: String?) =
                apply {
                    // The filter is written first, so when itemList was null withGenreFilter
                    // creates it and applyItemList then takes its non-null branch and flags that
                    // same item.
                    breadcrumb.withGenreFilter(genreFilter)
                    breadcrumb.applyItemList()
                }

        fun setOrderFilter(orderFilter: Int) =
                apply {
                    breadcrumb.withOrderFilter(orderFilter)
                    // Same order as setGenreFilter: for example, setOrderFilter(2) on an empty
                    // breadcrumb ends with one SectionItem where orderFilter is 2 and isFiltered
                    // is true.
                    breadcrumb.applyItemList()
                }

        fun setAutoPlay(autoPlay: PlayMode) =
                apply { breadcrumb.autoPlay = autoPlay }

        fun setFromPanicMode(fromPanicMode: Boolean) =
                apply { breadcrumb.fromPanicMode = fromPanicMode }
    }

    /**
     * True when itemList was given to the constructor or created by any with* or filter method.
     */
    fun hasItemList() = itemList.isNotNull()

    /**
     * The data class copy() keeps all current values, not the defaults, and copies the itemList
     * reference, so both breadcrumbs share one SectionItem.
     */
    fun reset() = copy()

    fun withStartTime(startTime: String?) = this.apply {
        if (itemList != null)
            itemList?.hoursMinutesToStartTime = startTime
        else
            itemList = SectionItem(hoursMinutesToStartTime = startTime)
    }

    fun withGenreFilter(
            genreFilter: String?) = this.apply {
        if (itemList != null)
            itemList?.genreFilter = genreFilter
        else
            itemList = SectionItem(genreFilter = genreFilter)
    }

    fun withOrderFilter(
            orderFilter: Int) = this.apply {
        if (itemList != null)
            itemList?.orderFilter = orderFilter
        else
            itemList = SectionItem(orderFilter = orderFilter)
    }

    /**
     * All three fields are written even when null, so a null argument clears a value set earlier.
     */
    fun withItem(
            name: String?,
            pid: String?,
            title: String?) = this.apply {
        if (itemList != null) {
            itemList?.sectionName = name
            itemList?.sectionPid = pid
            itemList?.sectionTitle = title
        } else
            itemList = SectionItem(sectionName = name, sectionTitle = title, sectionPid = pid)
    }


    fun withChannel(channel: Channel) = this.apply {
        if (itemList != null)
            itemList?.channel = channel
        else
            itemList = SectionItem(channel = channel)
    }


    /**
     * Writes the same sectionType slot as withSection, so a later withSection call replaces the
     * search details and the reverse.
     */
    fun withSearch(
            query: String,
            searchStatus: SearchMode) = this.apply {
        val searchType = SectionItem.SectionType2.SearchType(query, searchStatus)
        if (itemList != null)
            itemList?.sectionType = searchType
        else
            itemList = SectionItem(sectionType = searchType)
    }

    fun withPosition(
            position: Int) = this.apply {
        if (itemList != null)
            itemList?.position = position
        else
            itemList = SectionItem(position = position)
    }

    /**
     * Writes the same sectionName that withItem sets.
     */
    fun withName(name: String?) = this.apply {
        if (itemList != null)
            itemList?.sectionName = name
        else
            itemList = SectionItem(sectionName = name)
    }

    /**
     * Writes sectionPosition, a separate field from the position set by withPosition.
     */
    fun withIndex(position: Int) = this.apply {
        if (itemList != null)
            itemList?.sectionPosition = position
        else
            itemList = SectionItem(sectionPosition = position)
    }

    fun withSection(sectionType: SectionItem.SectionType2) = this.apply {
        if (itemList != null)
            itemList?.sectionType = sectionType
        else
            itemList = SectionItem(sectionType = sectionType)
    }
}
