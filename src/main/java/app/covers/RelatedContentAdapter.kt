/*
 * Shows a mixed row of related covers (live, live series, L7D, portrait VoD and landscape VoD) and
 * routes taps to detail screens. getItemViewType gives each item a numeric type from its flags and
 * image URLs, onCreateViewHolder inflates the matching holder, and onBindViewHolder casts the
 * holder back and binds the cover with the right click listener. Every listener first expands a
 * collapsed bottom sheet and opens a detail only from the expanded state. Detail opens carry a
 * breadcrumb marked RELATED_CONTENT_IN_DETAIL. The user rights stored here and the base class's
 * home zone status feed each bind, and changing either rebinds the whole list.
 */
package app.covers

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Breadcrumb
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.layouts.L7DLegacyCoverLayout
import com.melvero.mca.go.common.widgets.layouts.LiveLegacyCoverLayout
import com.melvero.mca.go.common.widgets.layouts.LiveSeriesLegacyCoverLayout
import com.melvero.mca.go.common.widgets.layouts.VoDLegacyLandscapeCoverLayout
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.LiveSeries
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.interfaces.ChannelItem
import com.melvero.mca.gvpclient.model.interfaces.L7DItem
import com.melvero.mca.gvpclient.model.interfaces.LogoItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import com.melvero.mca.gvpclient.model.interfaces.toChannelItem
import com.melvero.mca.gvpclient.model.quadezo.isLive
import com.melvero.mca.gvpclient.model.quadezo.toLiveSchedule
import com.melvero.mca.gvpclient.model.quadezo.toLiveSeries
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import navigation.Analytics
import kotlinx.coroutines.CoroutineScope
import ui.lineup.ItemSelectionListener
import ui.lineup.L7DClickListener
import ui.lineup.LiveSeriesClickListener
import ui.lineup.VodClickListener
import util.log.PayTvLog
import cover.GenericCoverItem
import app.breadcrumb.model.ContentSource

/**
 * Adapter with multi view type for VoD and Live Schedules
 * Handles the many click listeners used for each view type as well as their respective analytics [Breadcrumb]
 * Each view type has its own inner ViewHolder class
 *
 * @param coverWidth Width used for the items and parent track to be set
 * @param userRights Current rights used to retrieve lock status
 * @param breadcrumb Holder for analytics information
 * @property bottomSheetBehaviorRelatedContent Reference to be expanded when interaction is detected instead of opening a new screen right away
 * @property scope Scope used when opening live schedule details
 */
class RelatedContentAdapter(
    coverWidth: Int,
    userRights: List<UserRight>?,
    breadcrumb: Breadcrumb,
    private val bottomSheetBehaviorRelatedContent: BottomSheetBehavior<*>?,
    private val scope: CoroutineScope,
) : CoverAdapter<GenericCoverItem>(coverWidth, breadcrumb) {

    /**
     * Snapshot of the rights passed to each cover bind; stays null until the init block runs
     * setUserRights.
     */
    private var userRights: List<UserRight>? = null

    /**
     * With a bottom sheet, a tap while it is expanded collapses it and opens the VoD detail; any
     * other state only expands the sheet, so the first tap never navigates. apply returns the
     * non-null behavior, so the elvis branch runs only when there is no sheet, and then the detail
     * opens directly. Live external and L7D external covers also use this listener.
     */
    private val vodClickListener = VodClickListener { vodItem, itemPosition, contentType ->
        bottomSheetBehaviorRelatedContent?.apply {
            // Only the exact STATE_EXPANDED value counts; dragging, settling or hidden states all
            // lead to the expand branch.
            if (state == BottomSheetBehavior.STATE_EXPANDED) {
                state = BottomSheetBehavior.STATE_COLLAPSED
                openVodDetail(vodItem, itemPosition, contentType)
            } else state = BottomSheetBehavior.STATE_EXPANDED
        } ?: openVodDetail(vodItem, itemPosition, contentType)
    }

    /**
     * Same expand-first pattern as vodClickListener, used for non-external live covers bound as a
     * LiveSchedule.
     */
    private val liveScheduleClickListener: ItemSelectionListener =
        ItemSelectionListener { liveProgram, position, contentType ->
            bottomSheetBehaviorRelatedContent?.apply {
                if (state == BottomSheetBehavior.STATE_EXPANDED) {
                    state = BottomSheetBehavior.STATE_COLLAPSED
                    openLiveScheduleDetail(liveProgram, position, contentType)
                } else state = BottomSheetBehavior.STATE_EXPANDED
            } ?: openLiveScheduleDetail(liveProgram, position, contentType)
        }

    /**
     * Same expand-first pattern, used for non-external L7D covers.
     */
    private val l7dClickListener: L7DClickListener =
        L7DClickListener { l7dItem, itemPosition, contentType ->
            bottomSheetBehaviorRelatedContent?.apply {
                if (state == BottomSheetBehavior.STATE_EXPANDED) {
                    state = BottomSheetBehavior.STATE_COLLAPSED
                    openL7DDetail(l7dItem, itemPosition, contentType)
                } else state = BottomSheetBehavior.STATE_EXPANDED
            } ?: openL7DDetail(l7dItem, itemPosition, contentType)
        }

    /**
     * Same expand-first pattern, used for live series covers.
     */
    private val liveSeriesClickListener: LiveSeriesClickListener =
        LiveSeriesClickListener { liveSeries, itemPosition, contentType ->
            bottomSheetBehaviorRelatedContent?.apply {
                if (state == BottomSheetBehavior.STATE_EXPANDED) {
                    state = BottomSheetBehavior.STATE_COLLAPSED
                    openLiveSeriesDetail((liveSeries), itemPosition, contentType)
                } else state = BottomSheetBehavior.STATE_EXPANDED
            } ?: openLiveSeriesDetail((liveSeries), itemPosition, contentType)
        }


    /**
     * Runs after the userRights initializer above, because Kotlin runs initializers in declaration
     * order; placed above that declaration, its null would overwrite the rights set here.
     */
    init {
        PayTvLog.d("RelatedContentAdapter init")
        setUserRights(userRights)
    }

    /**
     * The breadcrumb comes from the base createAccessBreadcrumb. It resets the shared breadcrumb,
     * sets track id and position, sets content type only when non-null, uses section ChannelType2
     * and sets originAccess.
     */
    private fun openVodDetail(item: VoDItem, position: Int, contentType: AnalyticsContentType?) {
        Analytics.openVod(
            item,
            createAccessBreadcrumb(
                item.trackID,
                position,
                contentType,
                ContentSource.RELATED_CONTENT_IN_DETAIL
            )
        )
    }

    /**
     * Unlike the other openers, this one also passes the adapter's coroutine scope.
     */
    private fun openLiveScheduleDetail(
        item: LiveSchedule,
        position: Int,
        contentType: AnalyticsContentType?,
    ) {
        Analytics.openLiveSchedule(
            item,
            createAccessBreadcrumb(
                item.trackID,
                position,
                contentType,
                ContentSource.RELATED_CONTENT_IN_DETAIL
            ),
            scope
        )
    }

    /**
     * Same breadcrumb building as openVodDetail, for L7D items.
     */
    private fun openL7DDetail(item: L7DItem, position: Int, contentType: AnalyticsContentType?) {
        Analytics.openL7d(
            item,
            createAccessBreadcrumb(
                item.trackID,
                position,
                contentType,
                ContentSource.RELATED_CONTENT_IN_DETAIL
            )
        )
    }

    /**
     * Same breadcrumb building as openVodDetail, for live series.
     */
    private fun openLiveSeriesDetail(
        item: LiveSeries,
        position: Int,
        contentType: AnalyticsContentType?,
    ) {
        Analytics.openLiveSeries(
            item,
            createAccessBreadcrumb(
                item.trackID,
                position,
                contentType,
                ContentSource.RELATED_CONTENT_IN_DETAIL
            )
        )
    }

    /**
     * Sends a plain cover tap through vodClickListener, so it follows the same bottom-sheet steps
     * as taps from inside the cover, always with content type UNKNOWN.
     */
    private fun handleCoverClick(item: GenericCoverItem, position: Int, view: View) {

        vodClickListener.onVodClick(item.genericItem, position, AnalyticsContentType.UNKNOWN)
    }

    private fun setUserRights(userRights: List<UserRight>?) {
        PayTvLog.d("RelatedContentAdapter setUserRights")
        // toList stores a separate list, so later changes to the caller's list do not reach bound
        // covers; null stays null.
        this.userRights = userRights?.toList()
    }

    /**
     * The base class's onVisibleRangeChanged sends this type with each swipe event.
     */
    override fun getAnalyticsEventType(): AnalyticsEventType {
        return AnalyticsEventType.BROWSE_DETAIL_RECOMMENDATION_SWIPE
    }

    /**
     * Return the assigned view type for this position used to handle items with different layouts
     *
     * @param position Position of the specific [GenericCoverItem] to bind
     *
     * @return Unique view type based on each instance
     */
    override fun getItemViewType(position: Int): Int {
        PayTvLog.d("RelatedContentAdapter getItemViewType $position")

        // A position at or past itemCount falls back to 3, the plain VoD type.
        return if (position < itemCount) {
            val item = mapItem(position).genericItem
            // Checks run in order, so the first match wins. A live item that also has a cover
            // image is type 2. An item with an empty coverImageUrl and a non-empty
            // editorialImageUrl is type 4. With both empty it is 3. The numbers must match those
            // in onCreateViewHolder and onBindViewHolder.
            when {
                // live
                item.isLive() -> 2

                // live series
                item.isLiveSeriesType() -> 11

                // L7D
                item.isL7D() || item.isL7DExternal() -> 6

                // VoD
                !item.coverImageUrl.isNullOrEmpty() -> 3

                // VoD landscape
                !item.editorialImageUrl.isNullOrEmpty()
                        || !item.landscapeCoverImageUrl.isNullOrEmpty() -> 4

                else -> 3
            }
        } else 3
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mapItem(position)
        PayTvLog.d("RelatedContentAdapter onBindViewHolder ${item.genericItem.pid} ${item.genericItem.title} type ${holder.itemViewType}")
        // Dispatches on the holder's type, not on a new check of the item. Each cast holds only
        // because onCreateViewHolder built the holder for that same number.
        when (holder.itemViewType) {
            // live
            2 -> {
                val liveHolder = holder as LiveViewHolder
                // Every branch resets its cover before binding, so a recycled holder is cleared
                // before it gets the new item.
                liveHolder.resetCover()
                // External live items are bound with fixed values: subscribed-playable mode, not
                // favourite, AT_HOME and not home-blocked, whatever the adapter's home zone status
                // is. Taps go to vodClickListener.
                if (item.genericItem.isLiveExternal()) {
                    when (item.logo) {
                        is LogoItem -> {
                            liveHolder.cover.setSize(coverWidth)
                            liveHolder.cover.bindQuadezoItem(
                                item.genericItem,
                                LiveChannelMode.SUBSCRIBED_PLAYABLE,
                                favoriteChannel = false,
                                homeZoneStatus = HomeZoneStatus.AT_HOME,
                                isHomeBlocked = false,
                                channelItem = (item.logo as LogoItem).toChannelItem(),
                                coverWidth = coverWidth,
                                detailListener = vodClickListener,
                                breadcrumb = createBreadcrumb(),
                                position = position,
                                contentType = AnalyticsContentType.UNKNOWN
                            )
                        }

                        else -> {
                            liveHolder.cover.setSize(coverWidth)
                            liveHolder.cover.bindQuadezoItem(
                                item.genericItem,
                                LiveChannelMode.SUBSCRIBED_PLAYABLE,
                                favoriteChannel = false,
                                homeZoneStatus = HomeZoneStatus.AT_HOME,
                                isHomeBlocked = false,
                                channelItem = null,
                                coverWidth = coverWidth,
                                detailListener = vodClickListener,
                                breadcrumb = createBreadcrumb(),
                                position = position,
                                contentType = AnalyticsContentType.UNKNOWN
                            )
                        }
                    }
                } else {

                    // Non-external live items are bound as a LiveSchedule with the current home
                    // zone status and the live schedule listener.
                    val liveSchedule = item.genericItem.toLiveSchedule()

                    // The logo is passed as the channel only when it is a LiveChannel.
                    when (item.logo) {
                        is LiveChannel -> {
                            liveHolder.cover.setSize(coverWidth)
                            liveHolder.cover.bindSchedule(
                                liveSchedule = liveSchedule,
                                liveChannel = item.logo as LiveChannel,
                                homeZoneStatus = getHomeZoneStatus(),
                                coverWidth = coverWidth,
                                detailListener = liveScheduleClickListener,
                                breadcrumb = createBreadcrumb(),
                                position = position,
                                contentType = AnalyticsContentType.UNKNOWN
                            )
                        }

                        else -> {
                            liveHolder.cover.setSize(coverWidth)
                            liveHolder.cover.bindSchedule(
                                liveSchedule = liveSchedule,
                                liveChannel = null,
                                homeZoneStatus = getHomeZoneStatus(),
                                coverWidth = coverWidth,
                                detailListener = liveScheduleClickListener,
                                breadcrumb = createBreadcrumb(),
                                position = position,
                                contentType = AnalyticsContentType.UNKNOWN
                            )
                        }
                    }
                }
            }

            // live series
            11 -> {
                // A logo that is not a ChannelItem, including null, gives a null channel.
                val liveSeries = item.genericItem.toLiveSeries()
                val channelItem =
                    if (item.logo is ChannelItem) item.logo as ChannelItem else null
                val liveSeriesHolder = (holder as LiveSeriesViewHolder)
                liveSeriesHolder.resetCover()
                // This bind passes no breadcrumb, unlike the other cover types.
                liveSeriesHolder.cover.bind(
                    liveSeries = liveSeries,
                    channelItem = channelItem,
                    homeZoneStatus = getHomeZoneStatus(),
                    width = coverWidth,
                    listener = liveSeriesClickListener,
                    userRights = userRights,
                    position = position,
                    contentType = AnalyticsContentType.UNKNOWN
                )
            }

            // L7D
            6 -> {
                val l7dHolder = (holder as L7DViewHolder)
                l7dHolder.resetCover()
                // External L7D items are bound as generic items with vodClickListener and no home
                // zone status. Other L7D items use bindL7DItem with the L7D listener and the
                // current home zone status.
                if (item.genericItem.isL7DExternal()) {
                    // userRights is handed over as a new mutable list; null stays null.
                    l7dHolder.cover.bindGenericItem(
                        genericCatalogItem = item.genericItem,
                        logoItem = item.logo as? LogoItem?,
                        coverWidth = coverWidth,
                        listener = vodClickListener,
                        userRights = userRights?.toMutableList(),
                        position = position,
                        breadcrumb = createBreadcrumb(),
                    )
                } else {
                    l7dHolder.cover.bindL7DItem(
                        l7DItem = item.genericItem,
                        channelItem = item.logo as? ChannelItem,
                        homeZoneStatus = getHomeZoneStatus(),
                        coverWidth = coverWidth,
                        listener = l7dClickListener,
                        userRights = userRights?.toMutableList(),
                        position = position,
                        breadcrumb = createBreadcrumb(),
                    )
                }

            }

            // VoD landscape
            4 -> {
                // Landscape covers are sized by width, while the default VoD branch below is sized
                // by height.
                val vodLandscapeHolder = (holder as VoDLandscapeViewHolder)
                vodLandscapeHolder.resetCover()
                vodLandscapeHolder.cover.bindCoverWithClick(
                    vodItem = item.genericItem,
                    logoItem = item.logo as? LogoItem?,
                    coverWidth = coverWidth,
                    listener = vodClickListener,
                    userRights = userRights,
                    position = position,
                    contentType = AnalyticsContentType.UNKNOWN,
                )
            }

            else -> { // VoD
                val vodHolder = (holder as VoDViewHolder)
                vodHolder.resetCover()
                // coverHeight is the base class's width divided by 1.78 and truncated, so a
                // coverWidth of 356 gives a height of 200.
                vodHolder.cover.bindCoverByHeightWithClick(
                    vodItem = item.genericItem,
                    logoItem = item.logo as? LogoItem?,
                    coverHeight = coverHeight,
                    listener = vodClickListener,
                    userRights = this.userRights,
                    position = position,
                    contentType = AnalyticsContentType.UNKNOWN
                        )
                // setOnClickListener replaces any listener already on this view, so a tap on the
                // cover view itself goes through handleCoverClick. Position is the one captured at
                // bind time.
                vodHolder.cover.setOnClickListener {
                    handleCoverClick(item, position, it)
                }


            }
        }
    }

    override fun onCreateViewHolder(
        root: ViewGroup, viewType: Int,
    ): RecyclerView.ViewHolder {

        PayTvLog.d("RelatedContentAdapter onCreateViewHolder $viewType")

        // The type numbers mirror getItemViewType; any other value, including 3, builds a
        // VoDViewHolder.
        return when (viewType) {
            // live
            2 -> {
                LiveViewHolder(inflateLayout(R.layout.cover_live_main, root))
            }

            // live series
            11 -> {
                LiveSeriesViewHolder(inflateLayout(R.layout.cover_live_series_main, root))
            }

            // L7D
            6 -> {
                L7DViewHolder(inflateLayout(R.layout.cover_l7d_main, root))
            }

            // VoD landscape
            4 -> {
                // Both VoD types inflate the same layout. They differ only in the holder class and
                // in how onBindViewHolder sizes and binds the cover.
                VoDLandscapeViewHolder(inflateLayout(R.layout.cover_vod_progressive_main, root))
            }

            else -> {
                VoDViewHolder(inflateLayout(R.layout.cover_vod_progressive_main, root))
            }
        }
    }

    /**
     * Calls for [setUserRights] and notify the dataset changed
     *
     * @param userRights New user rights list to refresh content locks
     */
    fun updateUserRights(userRights: List<UserRight>?) {
        // The rights are stored before the notify, so the full rebind sees them.
        setUserRights(userRights)
        // Rebinds every item, since each cover reads the rights to show its lock state.
        notifyDataSetChanged()
    }

    /**
     * Called to update the current home zone status and refresh the items
     *
     * @param homeZoneStatus Home zone status used
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateHomeZoneStatus(homeZoneStatus: HomeZoneStatus) {
        PayTvLog.d(
            "onHomeZoneStatusModified: $homeZoneStatus"
        )
        // The base setHomeZoneStatus stores the value and calls notifyDataSetChanged. Live
        // schedule, live series and non-external L7D binds read it back through getHomeZoneStatus.
        setHomeZoneStatus(homeZoneStatus)
    }

    /**
     * Rebinds only the visible live covers, using the same range as the base getVisibleItemIds.
     * The start is the last reported position, never below 0. The count is the last reported
     * count, or 5 on tablets and 2 on phones before any report.
     */
    fun refreshLiveItems() {
        val positionStart = getStartPosition()
        val positionEnd = positionStart
            .plus(getVisibleItemsCount())
            .minus(1)

        // Clamps the end to the last index. With start 4, count 3 and 6 items, the end 6 becomes
        // 5, so indexes 4 and 5 are checked. With start 8 and 6 items the range 8..5 is empty.
        // With no items min is -1 and the loop is skipped.
        var min = positionEnd.takeIf { it < itemCount } ?: (itemCount - 1)

        PayTvLog.d(
            "refreshLiveItems itemCount: $itemCount"
        )
        if (positionStart >= 0 && min >= 0) {
            for (index in positionStart..min) {
                val mappedItem = mapItem(index)
                // An item is refreshed only if it is live and is either a live type or live
                // external. notifyItemChanged makes onBindViewHolder run again for that position.
                if (mappedItem.genericItem.isLive())
                    if (mappedItem.genericItem.isLiveType()) notifyItemChanged(index)
                    else if (mappedItem.genericItem.isLiveExternal()) notifyItemChanged(index)
            }
        }
    }


    /**
     * Inner view holders, one for each view type
     * Each one holds a reference to its type cover
     *
     * @property cover Layout/View to be used in the list/adapter
     */

    inner class VoDViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looks up the shared VoD layout's cover view; the id must exist in
         * cover_vod_progressive_main.
         */
        val cover: VoDLegacyLandscapeCoverLayout = itemView.findViewById(R.id.coverVoDLandscape)

        /**
         * Called by onBindViewHolder before every bind.
         */
        fun resetCover() {
            cover.reset()
        }
    }

    /**
     * Same layout and view id as VoDViewHolder; a separate class keeps the landscape type's cast
     * in onBindViewHolder distinct.
     */
    inner class VoDLandscapeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: VoDLegacyLandscapeCoverLayout = itemView.findViewById(R.id.coverVoDLandscape)

        fun resetCover() {
            cover.reset()
        }
    }

    /**
     * Holds the cover for type 2, bound either as a generic live item or as a live schedule.
     */
    inner class LiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: LiveLegacyCoverLayout = itemView.findViewById(R.id.coverLive)

        fun resetCover() {
            cover.reset()
        }
    }

    /**
     * Holds the cover for type 11, inflated from cover_live_series_main.
     */
    inner class LiveSeriesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: LiveSeriesLegacyCoverLayout = itemView.findViewById(R.id.coverLiveSeries)

        fun resetCover() {
            cover.reset()
        }
    }

    /**
     * Holds the cover for type 6, used for both external and regular L7D items.
     */
    inner class L7DViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: L7DLegacyCoverLayout = itemView.findViewById(R.id.coverL7D)

        fun resetCover() {
            cover.reset()
        }
    }
}
