/*
 * Hosts the horizontal live cover list inside a bottom sheet and drives its adapter. The init
 * block runs after the layout manager and smooth scroller are created, then builds the adapter,
 * divider, snap helper and sizes. bind pushes home-zone status, then the line-up, then the
 * selection. Selecting scrolls the list: when the sheet is collapsed it jumps, and otherwise it
 * animates. currentPosition records the last position whose neighboring channels were sent to
 * PlaybackEvents, so the same window is not sent twice.
 */
package com.melvero.mca.go.player.ui.adapter

import android.graphics.PointF
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.alert.CenterSnapHelper
import app.channel3.addDividerDecoration
import app.channel3.getNeighbors
import app.channel3.setLayoutSize
import app.player.ui.getPlayerHeight
import app.playback.events.PlaybackEvents
import app.resources.getString
import app.ui.binding.RecyclerListBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import util.log.PayTvLog

class RelatedContentLiveViewHolder(itemBinding: RecyclerListBinding,
                                   private val listener: RelatedContentLiveAdapter.OnItemClickListener,
                                   private val expandOrCollapseListener: () -> Unit,
                                   val bottomSheetBehavior: BottomSheetBehavior<*>) : RecyclerView.ViewHolder(itemBinding.root) {

    private val binding = itemBinding

    /**
     * Reports vertical scroll ability only while the bottom sheet is not collapsed.
     */
    private val layoutManager = object : LinearLayoutManager(binding.recyclerView.context, RecyclerView.HORIZONTAL, false) {
        override fun canScrollVertically() = bottomSheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Starts at -1, which equals NO_POSITION, so the first real position always counts as a
     * change.
     */
    private var currentPosition = -1

    /**
     * Cast on every access; it is valid only after setupRecyclerView has installed the adapter,
     * which the init block does.
     */
    private val adapter: RelatedContentLiveAdapter
        get() = binding.recyclerView.adapter as RelatedContentLiveAdapter

    /**
     * Scrolls a target row so its start lines up with the list's start, using the layout manager's
     * direction vector.
     */
    private val smoothScroller = object : LinearSmoothScroller(binding.recyclerView.context) {
        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return this@RelatedContentLiveViewHolder.layoutManager.computeScrollVectorForPosition(targetPosition)
        }

        override fun getHorizontalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }


    private fun collectNearbyChannels(currentPosition: Int): List<LiveChannel> {
        with(adapter) {

            PayTvLog.v("$itemCount")

            val nearLiveChannels = mutableListOf<LiveChannel>()
            // Asks for neighbors at a distance of half of VISIBLE_CHANNEL_COUNT, which is 4.
            val lineUpItems = dataset.getNeighbors(currentPosition, VISIBLE_CHANNEL_COUNT / 2)
            for (lineUpItem in lineUpItems) {
                nearLiveChannels.add(lineUpItem.liveChannel)
                PayTvLog.v(lineUpItem.liveChannel.name)
            }

            return nearLiveChannels
        }
    }

    private fun setupRecyclerView(recyclerView: RecyclerView, layoutManager: LinearLayoutManager) {
        val context = recyclerView.context

        // Calculate the proper cover width.
        val width = context.resources.getDimensionPixelSize(R.dimen.cover_6by3)

        // The height of cover in 16:9 ratio (9/16)
        val height = (width / 1.78).toInt()

        // Set the new cover size.
        recyclerView.setLayoutSize(ViewGroup.LayoutParams.MATCH_PARENT, height)

        // Add the snap helper
        recyclerView.onFlingListener = null
        // The fling listener is cleared just before this, so the snap helper is attached to a view
        // with no fling listener set.
        CenterSnapHelper().attachToRecyclerView(recyclerView)

        // Setup the adapter
        recyclerView.adapter = RelatedContentLiveAdapter(onItemClickListener = listener, coverWidth = width)

        // Setup the layout manager.
        recyclerView.layoutManager = layoutManager

        // Add a divider between the items decoration.
        recyclerView.addDividerDecoration(layoutManager, R.drawable.cover_divider)
    }

    private fun trackVisibleChannels(liveChannels: List<LiveChannel>) {
        PayTvLog.v("${liveChannels.size}")

        // Track only the visible items in the FOV of the user
        if (liveChannels.isNotEmpty()) {
            PlaybackEvents.sendLiveChannelsUpdated(liveChannels)
        }
    }

    private fun onCurrentPositionChanged(newCurrentPosition: Int) {
        PayTvLog.v("$newCurrentPosition")

        // Repeated reports of the same position send no event again.
        if (currentPosition == newCurrentPosition) {
            return
        }

        currentPosition = newCurrentPosition

        // Track only the visible items in the FOV of the user
        if (newCurrentPosition != RecyclerView.NO_POSITION) {
            // When live channel list have been confirmed, update the playback events
            // with the new list.
            val liveChannels = collectNearbyChannels(newCurrentPosition)
            trackVisibleChannels(liveChannels)
        }
    }

    /**
     * Status goes first so covers bound by the line-up diff already use it. The line-up goes
     * before selection so the index is looked up in the new dataset.
     */
    fun bind(lineUp: List<LineUpItem>, lineUpItem: LineUpItem?, homeZoneStatus: HomeZoneStatus) {
        PayTvLog.v("${lineUp.size}")

        setHomeZoneStatus(homeZoneStatus)
        setLineUp(lineUp)

        lineUpItem?.let {
            // Only the collapsed jump in scrollToPosition updates currentPosition. If it did not
            // change, a smooth scroll ran or the jump landed on the same position, so the window
            // is sent here instead.
            val trackedPosition = currentPosition
            val index = selectLineUpItem(it)
            // scrollToPosition has already tracked the window when it moved currentPosition.
            if (index != RecyclerView.NO_POSITION && currentPosition == trackedPosition) {
                val liveChannels = collectNearbyChannels(index)
                trackVisibleChannels(liveChannels)
            }
        }
    }

    /**
     * Out-of-range positions, including NO_POSITION and anything at or past itemCount, are
     * ignored. A smooth scroll does not update currentPosition.
     */
    fun scrollToPosition(positionToScroll: Int) {
        // Scroll to the selected position if it is possible.
        if ((positionToScroll > RecyclerView.NO_POSITION) &&
                (positionToScroll < adapter.itemCount)) {

            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                layoutManager.scrollToPositionWithOffset(positionToScroll, 0)
                onCurrentPositionChanged(positionToScroll)
            } else {
                smoothScroller.targetPosition = positionToScroll
                layoutManager.startSmoothScroll(smoothScroller)
            }
        }
    }

    fun setHomeZoneStatus(homeZoneStatus: HomeZoneStatus) {
        PayTvLog.v("$homeZoneStatus")
        adapter.setHomeZoneStatus(homeZoneStatus)
    }

    fun setLineUp(lineUp: List<LineUpItem>) {
        PayTvLog.v("${lineUp.size}")
        adapter.updateLineUp(lineUp)
    }

    /**
     * Returns NO_POSITION and does not scroll when the adapter reports no change, even if the item
     * is already selected at a valid index.
     */
    fun selectLineUpItem(lineUpItem: LineUpItem): Int {
        PayTvLog.v()
        log(lineUpItem)
        val selectedIndex = adapter.selectItem(lineUpItem)

        selectedIndex?.let { index ->
            scrollToPosition(index)
            return index
        }

        return RecyclerView.NO_POSITION
    }

    fun updateProgramSchedules() {
        adapter.updateSchedules()
    }

    val selectedIndex: Int
        get() = adapter.selectedIndex

    init {
        PayTvLog.v()

        // The empty-list label works as an expand or collapse button.
        with(binding.textEmptyList) {
            text = getString(R.string.home_action_expand_button)
            setOnClickListener { expandOrCollapseListener() }
        }

        with (binding.recyclerView) {
            setupRecyclerView(this, this@RelatedContentLiveViewHolder.layoutManager)
        }

        with(binding.container) {
            // The container's height is set to the player height for the current context.
            setLayoutSize(ViewGroup.LayoutParams.MATCH_PARENT, getPlayerHeight(context))
        }
    }

    companion object {
        /**
         * Determines how many channels around the current position are sent as visible; half of it
         * is used as the neighbor distance.
         */
        private const val VISIBLE_CHANNEL_COUNT = 8
    }
}
