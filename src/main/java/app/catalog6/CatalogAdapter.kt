package app.catalog6

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Breadcrumb
import cover.GenericCoverItem
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.layouts.ChannelCoverLayout
import com.melvero.mca.go.common.widgets.layouts.L7DLegacyCoverLayout
import com.melvero.mca.go.common.widgets.layouts.LiveLegacyCoverLayout
import com.melvero.mca.go.common.widgets.layouts.LiveSeriesLegacyCoverLayout
import com.melvero.mca.go.common.widgets.layouts.VoDLegacyLandscapeCoverLayout
import com.melvero.mca.go.common.widgets.layouts.VoDLegacyPortraitInLandscapeCoverLayout
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.LiveSeries
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.interfaces.ChannelItem
import com.melvero.mca.gvpclient.model.interfaces.L7DItem
import com.melvero.mca.gvpclient.model.interfaces.LogoItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import com.melvero.mca.gvpclient.model.interfaces.toChannelItem
import com.melvero.mca.gvpclient.model.interfaces.toLogoItem
import com.melvero.mca.gvpclient.model.quadezo.isLive
import com.melvero.mca.gvpclient.model.quadezo.toLiveSchedule
import com.melvero.mca.gvpclient.model.quadezo.toLiveSeries
import org.koin.core.component.KoinComponent
import ui.lineup.LineUpItemListener

/**
 * Adapter for GenericCoverItem rows: each row picks a cover holder from its genericItem flags,
 * binds the matching cover layout and turns tile clicks into ActionType values sent to
 * onActionClicked; a null onActionClicked makes every click a no-op.
 */
class CatalogAdapter(context: Context?, userRights: List<UserRight>?, breadcrumb: Breadcrumb?, private val onActionClicked: ((ActionType) -> Unit)?) :
    CoverListAdapter<GenericCoverItem>(context, breadcrumb), KoinComponent {

    /**
     * Declared above the init block on purpose, so its null initializer runs first; if the init
     * block came earlier, this initializer would run afterwards and wipe the rights passed to the
     * constructor.
     */
    private var userRights: List<UserRight>? = null

    init {
        // Goes through setUserRights so the constructor argument is copied the same way later
        // updates are.
        setUserRights(userRights)
    }

    // View types: 2 live, 4 VoD landscape, 6 L7D, 11 live series, 12 live channel, anything else VoD portrait
    override fun createItemHolder(viewType: Int, inflater: LayoutInflater, container: ViewGroup): BaseHolder = when (viewType) {
        // View type 6 comes from L7D and external L7D items and uses the legacy landscape holder,
        // which binds them through bindL7DItem or bindGenericItem.
        2 -> LiveCoverHolder(inflater.inflate(R.layout.list_item_live_cover, container, false))
        6 -> LegacyLandscapeCoverHolder(inflater.inflate(R.layout.list_item_legacy_landscape_cover, container, false))
        4 -> VodLandscapeCoverHolder(inflater.inflate(R.layout.list_item_vod_landscape_cover, container, false))
        11 -> LiveSeriesCoverHolder(inflater.inflate(R.layout.list_item_live_series_cover, container, false))
        12 -> ChannelCoverHolder(inflater.inflate(R.layout.list_item_channel_cover, container, false))
        else -> VodPortraitCoverHolder(inflater.inflate(R.layout.list_item_vod_portrait_cover, container, false))
    }

    /**
     * Stores a copy of the rights list, so later changes to the caller's list don't reach the
     * adapter; null stays null.
     */
    fun setUserRights(rights: List<UserRight>?) {
        userRights = rights?.toList()
        // A full refresh is needed because any visible tile may show rights-dependent state, and
        // every bind passes userRights again.
        notifyDataSetChanged()
    }

    /**
     * Checks run in a fixed order and the first match wins: an item that is live and also a live
     * channel type gets 2, not 12.
     */
    override fun getItemViewTypeFor(position: Int): Int {
        val genericItem = getItemAt(position)?.genericItem
        return if (genericItem == null) {
            // A row with no genericItem gets 3, which has no own branch in createItemHolder and so
            // falls into the VoD portrait holder.
            3
        } else if (genericItem.isLive()) {
            2
        } else if (genericItem.isLiveChannelType) {
            12
        } else if (genericItem.isLiveSeriesType) {
            11
        } else if (genericItem.isL7D || genericItem.isL7DExternal) {
            6
        } else {
            // Plain VoD picks its layout from its images: with neither editorialImageUrl nor
            // landscapeCoverImageUrl set it gets 3 (portrait), and with either one set it gets 4
            // (landscape).
            if (genericItem.editorialImageUrl.isNullOrEmpty() && genericItem.landscapeCoverImageUrl.isNullOrEmpty()) 3
            else 4
        }
    }

    /**
     * Refreshes the live items between the given visible positions.
     */
    fun notifyVisibleLiveItems(firstVisiblePosition: Int, lastVisiblePosition: Int) {
        // RecyclerView.NO_POSITION (-1) is what a layout manager reports when nothing is visible,
        // so there is no range to refresh.
        if (firstVisiblePosition == RecyclerView.NO_POSITION || lastVisiblePosition == RecyclerView.NO_POSITION) return

        var lastPosition = lastVisiblePosition
        // Clamps the end of the range to the last adapter index; for example, with itemCount 10
        // and lastVisiblePosition 12, positions up to 9 are refreshed. With itemCount 0 the end
        // becomes -1, so the loop does not run.
        if (lastVisiblePosition >= itemCount) {
            lastPosition = itemCount - 1
        }

        for (position in firstVisiblePosition..lastPosition) {
            val item = getItemAt(position)?.genericItem
            // Only live items are rebound, and only when they are isLiveType or isLiveExternal;
            // other rows, and live rows with neither flag, keep their current views.
            if (item != null && item.isLive()) {
                if (item.isLiveType) {
                    notifyItemChanged(position)
                } else if (item.isLiveExternal) {
                    notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * A position with no item binds nothing. The holder type decides the branch, so it must match
     * the view type chosen in getItemViewTypeFor for that row.
     */
    override fun bindItem(holder: BaseHolder, position: Int) {
        getItemAt(position)?.let { item ->
            when (holder) {
                is VodLandscapeCoverHolder -> {
                    // Called before bindCoverWithClick so a recycled holder is reset before the
                    // new tile is bound.
                    holder.bind(displayMode)
                    // For AVoD the logo is built from the row's ChannelItem; otherwise the row
                    // item is used as a LogoItem. If the cast fails, the logo is null rather than
                    // an error.
                    val logo = if (item.genericItem.isAVoD) (item.item as? ChannelItem)?.toLogoItem() else item.item as? LogoItem
                    holder.coverLayout.bindCoverWithClick(
                        item.genericItem,
                        logo,
                        displayMode,
                        ::onVodTileClicked,
                        userRights,
                        position,
                        tracker.contentType
                    )
                }
                is VodPortraitCoverHolder -> {
                    holder.bind(displayMode)
                    val logo = if (item.genericItem.isAVoD) (item.item as? ChannelItem)?.toLogoItem() else item.item as? LogoItem
                    holder.coverLayout.bindCover(
                        item.genericItem,
                        logo,
                        ::onVodPortraitClicked,
                        userRights,
                        position,
                        tracker.contentType
                    )
                }
                is LiveCoverHolder -> {
                    holder.bind(displayMode)
                    // External live items bind through bindQuadezoItem with a fixed
                    // SUBSCRIBED_PLAYABLE mode and report clicks as VoD actions. Other live items
                    // are first turned into a LiveSchedule.
                    if (item.genericItem.isLiveExternal) {
                        holder.coverLayout.bindQuadezoItem(
                            item.genericItem,
                            LiveChannelMode.SUBSCRIBED_PLAYABLE,
                            false,
                            zoneStatus,
                            false,
                            ((item.item as? LogoItem)?.toChannelItem()),
                            displayMode,
                            ::onVodLiveExternalClicked,
                            tracker,
                            position,
                            tracker.contentType
                        )
                    } else {
                        val liveSchedule = item.genericItem.toLiveSchedule()
                        holder.coverLayout.bindSchedule(
                            liveSchedule,
                            (item.item as? LiveChannel),
                            zoneStatus,
                            displayMode,
                            ::onLiveScheduleClicked,
                            tracker,
                            position,
                            tracker.contentType
                        )
                    }
                }
                is LegacyLandscapeCoverHolder -> {
                    holder.bind(displayMode)
                    // External L7D items bind as generic items and use the VoD landscape click
                    // path; other L7D items use bindL7DItem with the row item as a ChannelItem.
                    if (item.genericItem.isL7DExternal) {
                        holder.coverLayout.bindGenericItem(
                            item.genericItem,
                            item.item as? LogoItem,
                            displayMode,
                            ::onVodLandscapeClicked,
                            userRights?.toMutableList(),
                            position,
                            tracker
                        )

                    } else {
                        holder.coverLayout.bindL7DItem(
                            item.genericItem,
                            item.item as? ChannelItem,
                            zoneStatus,
                            displayMode,
                            ::onL7DClicked,
                            userRights?.toMutableList(),
                            position,
                            tracker
                        )
                    }
                }
                is LiveSeriesCoverHolder -> {
                    // The series is built from the genericItem on each bind, not cached on the
                    // holder.
                    val liveSeries = item.genericItem.toLiveSeries()
                    holder.bind(displayMode)
                    holder.coverLayout.bind(
                        liveSeries,
                        item.item as? ChannelItem,
                        zoneStatus,
                        displayMode,
                        ::onLiveSeriesTileClicked,
                        userRights,
                        position,
                        tracker.contentType
                    )
                }
                is ChannelCoverHolder -> {
                    // This branch expects logo to be a LineUpItem and item to be a LiveChannel;
                    // any other type makes these hard casts throw ClassCastException during bind.
                    val channelItem = item.logo as LineUpItem
                    val channel = item.item as LiveChannel
                    holder.coverLayout.bindLineUpItem(
                        channelItem,
                        displayMode,
                        zoneStatus,
                        position,
                        object : LineUpItemListener {
                            // The contentType passed to this callback is ignored. The action
                            // always uses tracker.contentType, while the tile's own breadcrumb
                            // is built from the channel pid with LIVE.
                            override fun onItemClicked(lineUpItem: LineUpItem?, position: Int, contentType: AnalyticsContentType?) {
                                // A click without a line-up item sends no action.
                                lineUpItem ?: return
                                onActionClicked?.let { it(ActionType.LiveChannelActionType(lineUpItem, position, tracker.contentType)) }
                            }
                        },
                        createTrackerFor(channel.pid, position, AnalyticsContentType.LIVE)
                    )
                }
            }
        }
    }

    /**
     * Each click handler falls back to the adapter tracker's contentType when the layout passes
     * null, so an action always carries a content type if the tracker has one.
     */
    private fun onVodTileClicked(vodItem: VoDItem, position: Int, contentType: AnalyticsContentType?) {
        onActionClicked?.let { it(ActionType.VoDActionType(vodItem, position, contentType ?: tracker.contentType)) }
    }

    private fun onVodPortraitClicked(vodItem: VoDItem, position: Int, contentType: AnalyticsContentType?) {
        onActionClicked?.let { it(ActionType.VoDActionType(vodItem, position, contentType ?: tracker.contentType)) }
    }

    private fun onVodLandscapeClicked(vodItem: VoDItem, position: Int, contentType: AnalyticsContentType?) {
        onActionClicked?.let { it(ActionType.VoDActionType(vodItem, position, contentType ?: tracker.contentType)) }
    }

    /**
     * External live tiles are reported as VoD actions, not LiveActionType.
     */
    private fun onVodLiveExternalClicked(liveItem: VoDItem, position: Int, contentType: AnalyticsContentType?) {
        onActionClicked?.let { it(ActionType.VoDActionType(liveItem, position, contentType ?: tracker.contentType)) }
    }

    private fun onL7DClicked(l7DItem: L7DItem, position: Int, contentType: AnalyticsContentType?) {
        onActionClicked?.let { it(ActionType.L7DActionType(l7DItem, position, contentType ?: tracker.contentType)) }
    }

    private fun onLiveSeriesTileClicked(liveSeries: LiveSeries, position: Int, contentType: AnalyticsContentType?) {
        onActionClicked?.let { it(ActionType.LiveSeriesActionType(liveSeries, position, contentType ?: tracker.contentType)) }
    }

    /**
     * This callback's contentType is non-null, so it is passed on as is with no tracker fallback.
     */
    private fun onLiveScheduleClicked(liveSchedule: LiveSchedule, position: Int, contentType: AnalyticsContentType) {
        onActionClicked?.let { it(ActionType.LiveActionType(liveSchedule, position, contentType)) }
    }

    inner class VodPortraitCoverHolder(itemView: View) : BaseHolder(itemView) {
        /**
         * Looked up once when the holder is created; if the inflated layout lacks this id or holds
         * another view type, the cast throws.
         */
        val coverLayout = (itemView.findViewById(R.id.vodLegacyPortraitInLandscapeCoverLayout) as VoDLegacyPortraitInLandscapeCoverLayout)

        /**
         * Reset runs before the width is applied, so the new size is set on a cleared layout.
         */
        fun bind(coverWidth: Int) {
            coverLayout.reset()
            coverLayout.setSize(coverWidth)
        }
    }

    inner class LiveCoverHolder(itemView: View) : BaseHolder(itemView) {
        /**
         * The cast throws if the inflated live layout lacks this id or holds another view type.
         */
        val coverLayout = itemView.findViewById(R.id.liveLegacyCoverLayout) as LiveLegacyCoverLayout

        /**
         * Same order as the portrait holder: reset first, then the width from displayMode.
         */
        fun bind(coverWidth: Int) {
            coverLayout.reset()
            coverLayout.setSize(coverWidth)
        }
    }

    inner class LiveSeriesCoverHolder(itemView: View) : BaseHolder(itemView) {
        val coverLayout = itemView.findViewById(R.id.liveSeriesLegacyCoverLayout) as LiveSeriesLegacyCoverLayout

        fun bind(coverWidth: Int) {
            coverLayout.reset()
        }
    }

    inner class ChannelCoverHolder(itemView: View) : BaseHolder(itemView) {
        /**
         * This holder has no bind step; bindItem calls bindLineUpItem on this layout directly,
         * passing displayMode itself.
         */
        val coverLayout = itemView.findViewById(R.id.lineUpCoverLayout) as ChannelCoverLayout
    }

    inner class VodLandscapeCoverHolder(itemView: View) : BaseHolder(itemView) {
        val coverLayout = (itemView.findViewById(R.id.vodLegacyLandscapeCoverLayout) as VoDLegacyLandscapeCoverLayout)

        fun bind(coverWidth: Int) {
            coverLayout.reset()
        }
    }

    inner class LegacyLandscapeCoverHolder(itemView: View) : BaseHolder(itemView) {
        /**
         * The cast throws if the inflated legacy landscape layout lacks this id or holds another
         * view type.
         */
        val coverLayout = (itemView.findViewById(R.id.l7dLegacyCoverLayout) as L7DLegacyCoverLayout)

        fun bind(coverWidth: Int) {
            coverLayout.reset()
        }
    }
}
