/*
 * Shows a horizontal row of live channel covers built from a line-up list and keeps selection,
 * home-zone blocking shadows and progress bars in step with new data. updateLineUp swaps the
 * dataset and lets DiffUtil send minimal change notifications. onBindViewHolder binds each cover
 * and records it in coverViews by line-up item id. setHomeZoneStatus and updateSchedules then
 * reach bound covers through that map instead of rebinding. Selection is stored as the dataset's
 * own matching instance, and its index is looked up again each time it is needed.
 */
package com.melvero.mca.go.player.ui.adapter

import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Breadcrumb
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.layouts.LiveLegacyCoverLayout
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.findLineUpItem
import com.melvero.mca.gvpclient.model.app.findLineUpItemIndex
import com.melvero.mca.gvpclient.model.app.isLiveChannelIdAndLineUpItemTypeEqual
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.interfaces.isHomeBlockingByHomeZoneStatus
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import ui.lineup.ItemSelectionListener
import util.log.PayTvLog

class RelatedContentLiveAdapter (
        val dataset: ArrayList<LineUpItem> = ArrayList(),
        private val onItemClickListener: OnItemClickListener,
        private val coverWidth: Int) : RecyclerView.Adapter<RelatedContentLiveAdapter.LiveCoverViewHolder>() {

    /**
     * Holds one cover and binds it for the adapter; the cover is put into player mode as soon as
     * the holder is created.
     */
    class LiveCoverViewHolder(itemView: View, private val coverWidth: Int) : RecyclerView.ViewHolder(itemView) {

        val cover: LiveLegacyCoverLayout = itemView.findViewById(R.id.cover)

        init {
            // Break the precondition (height and width from dimens values) and force an update layout
            cover.setPlayerMode(true)
            cover.setSize(cover.coverWidth)
        }


        /**
         * Resets the cover first so a recycled view keeps no state from its previous item, then
         * binds schedule, channel, favorite flag and home-zone status.
         */
        fun bind(lineUpItem: LineUpItem,
                 liveSchedule: LiveSchedule?,
                 selected: Boolean,
                 favoriteLiveChannel: Boolean,
                 homeZoneStatus: HomeZoneStatus,
                 listener: OnItemClickListener) {

            PayTvLog.v()
            log(lineUpItem)

            resetCover()

            // The callback ignores the schedule, offset and type it receives and reports the bound
            // item, the schedule and the selected flag captured at bind time; adapterPosition is
            // read when the click happens.
            val itemSelectionListener = object : ItemSelectionListener {
                override fun selectionDone(selectedSchedule: LiveSchedule, offset: Int, type: AnalyticsContentType) {
                    listener.onItemClick(lineUpItem, liveSchedule, adapterPosition, selected)
                }
            }

            cover.bindScheduleFavorite(liveSchedule, lineUpItem.liveChannel, favoriteLiveChannel, homeZoneStatus, coverWidth,
                        itemSelectionListener, Breadcrumb(), adapterPosition, AnalyticsContentType.UNKNOWN)
        }

        fun resetCover() {
            cover.reset()
        }
    }

    /**
     * Covers are keyed by line-up item id as they are bound; a rebound cover's previous entry is removed.
     */
    private val coverViews = LongSparseArray<LiveLegacyCoverLayout>()
    /**
     * Used by every later bind and by setHomeZoneStatus; covers start out with AT_HOME until a
     * status is pushed.
     */
    private var homeZoneStatus = HomeZoneStatus.AT_HOME
    /**
     * Compared with each item in onBindViewHolder to set the selected flag; it is left unchanged
     * when the line-up is replaced.
     */
    private var selectedItem: LineUpItem? = null

    interface OnItemClickListener {
        fun onItemClick(lineUpItem: LineUpItem, liveSchedule: com.melvero.mca.gvpclient.model.app.LiveSchedule?, position: Int, selected: Boolean)
    }

    /**
     * Returns NO_POSITION for a null item; otherwise the dataset lookup decides the index.
     */
    private fun indexOfLineUpItem(item: LineUpItem?): Int {
        return item?.let {
            dataset.findLineUpItemIndex(it)
        } ?: RecyclerView.NO_POSITION
    }

    private fun setSelectedItem(lineUpItem: LineUpItem?) {
        PayTvLog.v()
        log(lineUpItem)

        // A null argument leaves the current selection unchanged.
        lineUpItem?.let {
            // Don't save the same item retrieve from another source.
            selectedItem = dataset.findLineUpItem(it)
        }
    }

    override fun getItemCount(): Int {
        return dataset.size
    }

    override fun onBindViewHolder(holder: LiveCoverViewHolder, position: Int) {
        val lineUpItem = dataset[position]

        holder.bind(
                lineUpItem,
                lineUpItem.liveChannel.getNowProgram(),
                selectedItem.isLiveChannelIdAndLineUpItemTypeEqual(lineUpItem),
                lineUpItem.favorite,
                homeZoneStatus,
                onItemClickListener
        )

        // Save a reference of every cover to avoid scanning the whole recycler view.
        val staleIndex = coverViews.indexOfValue(holder.cover)
        // A recycled holder still has an entry under its old item, so it is dropped first: if
        // cover C was stored under id 5 and is now bound to id 9, entry 5 is removed and 9 maps to
        // C.
        if (staleIndex >= 0) {
            coverViews.removeAt(staleIndex)
        }
        coverViews.put(lineUpItem.id, holder.cover)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveCoverViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_cover_live, parent, false)
        return LiveCoverViewHolder(view, coverWidth)
    }

    val selectedIndex: Int
        get() {
            return indexOfLineUpItem(selectedItem)
        }

    /**
     * The status is stored before the empty check, so later binds use it even when no rows exist
     * yet.
     */
    fun setHomeZoneStatus(homeZoneStatus: HomeZoneStatus) {
        PayTvLog.v("$homeZoneStatus")

        this.homeZoneStatus = homeZoneStatus

        if (dataset.isEmpty()) {
            return
        }

        with(dataset.iterator()) {
            forEach {
                val item = it.liveChannel

                PayTvLog.v("${item.id}:${item.channelTitle} Home Block:${item.isHomeBlocked}.")

                // Items whose cover has not been bound have no entry and are skipped by the safe
                // call; they pick up the status when bound.
                val view = coverViews[it.id]

                view?.setHomeBlockingShadow(item.isHomeBlockingByHomeZoneStatus(homeZoneStatus))
            }
        }
    }

    /**
     * A null list is ignored. The callback holds the dataset object itself, so the diff must be
     * calculated before clear and addAll. Updates are dispatched only after the new items are in
     * place, so rebinding reads the new list.
     */
    fun updateLineUp(lineUp: List<LineUpItem>?) {
        PayTvLog.v("${lineUp?.size}")

        lineUp?.let {
            val diffCallback = LineUpDiffCallback(dataset, it)
            val diffResult = DiffUtil.calculateDiff(diffCallback)

            dataset.clear()
            dataset.addAll(it)

            diffResult.dispatchUpdatesTo(this)
        }
    }

    /**
     * Returns the new index only when the selection moved, e.g. from 2 to 5 it refreshes rows 2
     * and 5 and returns 5. It returns null for a null item, an empty dataset, or a selection whose
     * index stays the same.
     */
    fun selectItem(lineUpItem: LineUpItem?) : Int? {
        PayTvLog.v()
        log(lineUpItem)
        lineUpItem?.let {
            if (dataset.isNotEmpty()) {
                val previousIndex = indexOfLineUpItem(selectedItem)

                setSelectedItem(lineUpItem)

                val newSelectedItemIndex = indexOfLineUpItem(selectedItem)

                if (previousIndex != newSelectedItemIndex) {
                    notifyItemChanged(previousIndex)
                    notifyItemChanged(newSelectedItemIndex)
                    return newSelectedItemIndex
                }
            }
        }
        return null
    }

    /**
     * Refreshes progress bars only on covers recorded in coverViews, without notifying the
     * adapter.
     */
    fun updateSchedules() {
        if (dataset.isNotEmpty()) {
            dataset.forEach { lineUpItem ->
                val item = lineUpItem.liveChannel

                PayTvLog.v("${item.id}:${item.channelTitle}")

                val view = coverViews[lineUpItem.id]

                view?.apply {

                    val nowProgram = item.getNowProgram()
                    // When the channel has no current program, -1 is passed for both start and
                    // end.
                    val startTime = nowProgram?.startTime ?: -1L
                    val endTime = nowProgram?.endTime ?: -1L

                    updateProgressBar(startTime, endTime)
                }
            }
        }
    }

    /**
     * Compares the old and new line-up for DiffUtil; item identity is equals, and content equality
     * is checked field by field.
     */
    class LineUpDiffCallback(private val oldList: List<LineUpItem>,
                             private val newList: List<LineUpItem>) : DiffUtil.Callback() {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            return oldItem == newItem
        }

        /**
         * Content is equal when channel id and item type match, program counts match and the first
         * and last program ids match. Middle programs are not checked: [a,b,c] and [a,x,c] count
         * as unchanged.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]

            val oldLiveChannel = oldItem.liveChannel
            val newLiveChannel = newItem.liveChannel

            if (oldItem.isLiveChannelIdAndLineUpItemTypeEqual(newItem) == false) {
                return false
            }

            if (oldLiveChannel.programs.size != newLiveChannel.programs.size) {
                return false
            }

            // Compare the first and last program
            if (!oldLiveChannel.programs.isEmpty()) {
                if (oldLiveChannel.programs[0].id != newLiveChannel.programs[0].id) {
                    return false
                }
            }

            // The size check keeps a single-program list from comparing index 0 a second time.
            if (oldLiveChannel.programs.size > 1) {
                if (oldLiveChannel.programs[oldLiveChannel.programs.size - 1].id != newLiveChannel.programs[newLiveChannel.programs.size - 1].id) {
                    return false
                }
            }

            return true
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }
    }
}
