/*
 * Feeds a RecyclerView of EPG rows in which section header items and channel items are
 * interleaved, shown as a list or a grid depending on epgType. The row list is replaced only
 * through updateEpgItems, which diffs it against the current rows. Other changes (home zone,
 * favourite management, time ticks, selected timestamp, send-to-TV) are sent as Bundle payloads,
 * and channel holders apply them through bindPayload instead of a full rebind. A sticky header
 * decoration also reads the header positions here, binds its own overlay view through bindHeader
 * and finds each row's section with getHeaderPositionForItem.
 */
package app.epg.lineup

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.analytics2.Breadcrumb
import app.channel3.formatTimestamp
import app.channel3.inflateView
import app.epg4.BroadcastTiming
import app.epg4.StickyHeaderDecoration
import app.live2.LiveChannelCallback
import app.live2.LiveScheduleCallback
import app.live2.ScrollProgressCallback
import app.resources.getStringWithParams
import app.ui.binding.HeaderOverlayBinding
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.EPGType
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import epg.HeaderItemEpg
import epg.ItemEpg
import epg.LiveChannelItemEpg
import epg.getIconRes
import epg.getLabelRes
import beldeza.EpgTimeUtils
import org.koin.core.component.KoinComponent
import util.log.PayTvLog

class EpgChannelAdapter(
    private val epgType: EPGType,
    var breadcrumb: Breadcrumb,
    private val getSelectedTimestamp: () -> Long,
    private val getEpgGridState: () -> BroadcastTiming,
    private val onChannelListener: ScrollProgressCallback,
    private val onChannelManagementListener: (listItemMarker: ListItemMarker) -> Unit,
    private val liveScheduleListener: LiveScheduleCallback,
    private val liveChannelListener: LiveChannelCallback
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    KoinComponent,
    StickyHeaderDecoration.HeaderAdapter {
    companion object {
        /**
         * Number of EPG days; this adapter does not read it itself.
         */
        const val DAY_COUNT = 8
    }

    private var favoriteChannelsManaged: Boolean = false

    /**
     * Computed once from epgType and handed to every channel holder created by
     * createChannelViewHolder.
     */
    private val channelHeight: Int = EpgTimeUtils.visibleItemCount(epgType)
    /**
     * Used on every full bind and replaced by setHomeZoneStatus; rows start as AT_HOME until that
     * is called.
     */
    private var homeZoneStatus: HomeZoneStatus = HomeZoneStatus.AT_HOME
    private var items: List<ItemEpg> = emptyList()

    /**
     * Stable ids come from the item ids, so DiffUtil and RecyclerView can match rows across list
     * updates.
     */
    override fun getItemId(position: Int): Long {
        return if (items.isEmpty()) {
            RecyclerView.NO_ID
        } else {
            items[position].id
        }
    }

    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
     * directly and compare against item_header to choose the holder.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is HeaderItemEpg -> R.layout.item_header
        else -> if (epgType == EPGType.LIST) R.layout.item_channel_list else R.layout.item_channel_grid
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == R.layout.item_header) {
            // The favourite flag is passed at creation time and is also set again on every bind,
            // so recycled header holders pick up later changes.
            createHeaderViewHolder(container, viewType, favoriteChannelsManaged)
        } else {
            createChannelViewHolder(container, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        PayTvLog.i("onBindViewHolder, position=$position")
        val item = items[position]
        // Headers ignore the channel index. A channel row gets position minus its header position
        // minus one, so in rows [H, C, C, H, C] position 2 gets index 1 and position 4 gets index
        // 0.
        if (holder is EpgChannelViewHolder) {
            // The channel's index within its section is its distance from the nearest header above it.
            holder.bind(item as LiveChannelItemEpg, homeZoneStatus, position - getHeaderPositionForItem(position) - 1)
        } else if (holder is ChannelHeaderViewHolder) {
            holder.isFavoriteChannelsEnabled = favoriteChannelsManaged
            holder.bindHeader(item as HeaderItemEpg)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind was requested, so it falls through to the
        // two-argument bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        // Every payload is assumed to be a Bundle from this adapter's notify methods. Header
        // holders receive payloads but do nothing with them.
        payloads.forEach { payload ->
            PayTvLog.i("payload=$payload")
            if (holder is EpgChannelViewHolder) {
                holder.bindPayload(items[position] as LiveChannelItemEpg, payload as Bundle)
            }
        }
    }

    override fun isHeaderPosition(itemPosition: Int): Boolean {
        return items[itemPosition] is HeaderItemEpg
    }

    override fun getHeaderLayoutId(): Int = R.layout.header_overlay

    /**
     * Binds the decoration's overlay view for the header at headerPosition. Its click listener is
     * cleared so taps on the overlay do nothing.
     */
    override fun bindHeader(headerView: View, headerPosition: Int) {
        headerView.setOnClickListener(null)
        val binding = HeaderOverlayBinding.bind(headerView)
        val titleHeaderTextView = binding.channelTypeDecorator
        val headerImageView = binding.imageView
        val item = items[headerPosition]

        // Items without a label resource show an empty title.
        titleHeaderTextView.text = item.getLabelRes()?.let { getStringWithParams(it) } ?: ""

        item.getIconRes()?.let { iconRes ->
            headerImageView.setImageDrawable(
                VectorDrawableCompat.create(
                    headerView.resources,
                    iconRes,
                    null
                )
            )
            // The favourites header icon is dimmed to 60% opacity. Alpha is set only when an icon
            // resource exists.
            headerImageView.alpha = if (item.itemType == LineUpItemType.FAVOURITE) 0.6f else 1f
        }
    }

    /**
     * Walks upward from itemPosition to the nearest header. If none is found the loop ends at -1,
     * which makes the channel index in onBindViewHolder equal to the position itself.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        var position = itemPosition
        do {
            if (isHeaderPosition(position)) {
                return position
            }
            position -= 1
        } while (position >= 0)
        return position
    }

    private fun createHeaderViewHolder(
        container: ViewGroup,
        viewType: Int,
        isFavoriteChannelsEnabled: Boolean
    ): RecyclerView.ViewHolder = ChannelHeaderViewHolder(container.inflateView(viewType), onChannelManagementListener, isFavoriteChannelsEnabled)

    private fun createChannelViewHolder(
        container: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = container.inflateView(viewType)
        // The when covers both EPGType values. The list holder takes no grid-state supplier, while
        // the grid holder also gets getEpgGridState.
        return when (epgType) {
            EPGType.LIST -> EpgListChannelViewHolder(
                view,
                channelHeight,
                breadcrumb,
                onChannelListener,
                liveScheduleListener,
                liveChannelListener,
                getSelectedTimestamp
            )
            EPGType.GRID -> EpgGridChannelViewHolder(
                view,
                channelHeight,
                breadcrumb,
                onChannelListener,
                liveScheduleListener,
                liveChannelListener,
                getSelectedTimestamp,
                getEpgGridState
            )
        }
    }

    /**
     * Sends the payload to every current row, headers included.
     */
    private fun notifyItemsChanged(payload: Any) {
        notifyItemRangeChanged(0, items.size, payload)
    }

    private fun updateItems(newChannels: List<ItemEpg>) {
        // The diff is calculated against the old list before items is replaced, and items is
        // assigned before dispatchUpdatesTo so binds triggered by the dispatch read the new rows.
        val diffCallback = ChannelDiffCallback(this.items, newChannels)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        items = newChannels
        diffResult.dispatchUpdatesTo(this)
    }

    fun setHomeZoneStatus(homeZoneStatus: HomeZoneStatus) {
        this.homeZoneStatus = homeZoneStatus
        val payload = Bundle().apply {
            putString("PAYLOAD_UPDATE_HOME_ZONE", homeZoneStatus.name)
        }
        // Stores the status first, so later full binds and the payload bind both see the new
        // value.
        notifyItemsChanged(payload)
    }

    fun setFavoriteChannelsManaged(isFavoriteChannelsManaged: Boolean) {
        PayTvLog.i("setFavoriteChannelsManaged: $isFavoriteChannelsManaged")
        this.favoriteChannelsManaged = isFavoriteChannelsManaged
        // Only the first favourites header is refreshed. If none exists, the flag is still stored
        // for headers created later.
        val header = items.firstOrNull { it is HeaderItemEpg && it.itemType == LineUpItemType.FAVOURITE }
        if (header != null) {
            val headerIndex = items.indexOf(header)
            notifyItemChanged(headerIndex)
        }
    }

    fun refreshTimeTick(first: Int, last: Int) {
        PayTvLog.i("refreshTimeTick: start=$first end=$last.")
        val payload = Bundle().apply {
            putString("PAYLOAD_UPDATE_TIME_TICK", "")
        }
        // The range is inclusive: first 3 and last 7 give a count of 5 rows.
        notifyItemRangeChanged(first, last - first + 1, payload)
    }

    fun refreshEpgState(first: Int, last: Int) {
        PayTvLog.i("refreshEpgState: start=$first end=$last.")
        val payload = Bundle().apply {
            putString("PAYLOAD_UPDATE_EPG_STATE", "")
        }
        notifyItemsChanged(payload)
    }

    fun updateEpgItems(newItemEPGList: List<ItemEpg>) {
        PayTvLog.i("updateEpgItems")
        PayTvLog.i("updateEPGItems size=${newItemEPGList.size}")
        updateItems(newItemEPGList)
    }

    fun notifyTimestampChanged(selectedTimestamp: Long, first: Int, last: Int) {
        PayTvLog.i("notifyTimestampChanged, time=${selectedTimestamp.formatTimestamp()}, start=$first, end=$last")
        val payload = Bundle().apply {
            // Carries the new timestamp itself, so holders can reposition without calling
            // getSelectedTimestamp.
            putLong("PAYLOAD_UPDATE_TIMESTAMP", selectedTimestamp)
        }
        notifyItemRangeChanged(first, last - first + 1, payload)
    }

    fun notifySendToTv(first: Int, last: Int) {
        PayTvLog.i("notifySendToTv, start=$first, end=$last")
        val payload = Bundle().apply {
            putString("PAYLOAD_SEND2TV", "")
        }
        notifyItemRangeChanged(first, last - first + 1, payload)
    }
}
