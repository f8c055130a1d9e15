/*
 * Runs a three-page zapping pager: a previous-channel cover, the player in the middle, and a
 * next-channel cover. setLineUp and setCurrentLineUpItem store the channel list and the current
 * item, and both then call refreshNeighbours. refreshNeighbours picks the neighbours, fills or
 * hides each cover, and pushes an allowed swipe direction to the pager. The coversActive flag, set
 * by showAdjacentCovers and hideAdjacentCovers, decides whether neighbours stop at the ends of the
 * line-up. It takes effect from the next refresh.
 */
package com.melvero.mca.go.player.ui

import android.view.ViewGroup
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.findLineUpItem
import com.melvero.mca.gvpclient.model.app.findLineUpItemIndex
import com.melvero.mca.gvpclient.model.app.getNext
import com.melvero.mca.gvpclient.model.app.getPrevious
import com.melvero.mca.gvpclient.model.app.log
import util.log.PayTvLog

class LineUpPagerAdapter(
    private val viewPager: ZappingPlayerViewPager?,
    private val playerView: PlayerContainerView,
    private val previousZapping: LoadingCoverView,
    private val nextZapping: LoadingCoverView
) : PlayerPagerAdapter() {
    /**
     * True if we are showing embedded small covers on next / previous. If false, full screen cover
     * (no channel transition).
     */
    private var coversActive = true

    /**
     * Null until setLineUp is called; while it is null, a refresh hides both covers and sets
     * swiping to NONE.
     */
    private var lineUp: List<LineUpItem>? = null
    /**
     * Resolved through findLineUpItem against the stored lineUp, so setLineUp should come first;
     * stays null until a non-null item is set.
     */
    private var currentLineUpItem: LineUpItem? = null

    /**
     * Three fixed pages: previous cover at 0, player at 1, next cover at 2.
     */
    override fun getCount() = 3

    /**
     * addView returns Unit, so run swaps the result for the view just added; returning the view
     * itself is what lets isViewFromObject match pages by identity.
     */
    override fun instantiateItem(container: ViewGroup, position: Int) =
        when (position) {
            0 -> container.addView(previousZapping, 0)
            2 -> container.addView(nextZapping, 0)
            else -> container.addView(playerView, 0)
        }.run {
            when (position) {
                0 -> previousZapping
                2 -> nextZapping
                else -> playerView
            }
        }

    /**
     * Switches both covers to embedded mode and redraws them; the end-of-list stop in
     * refreshNeighbours applies only from the next refresh.
     */
    override fun showAdjacentCovers() {
        PayTvLog.d("enter")
        coversActive = true
        nextZapping.showEmbedded()
        nextZapping.refresh(true)
        previousZapping.showEmbedded()
        previousZapping.refresh(true)
    }

    /**
     * With coversActive false, the next refresh asks getPrevious and getNext even at the first or
     * last item.
     */
    override fun hideAdjacentCovers() {
        PayTvLog.d("enter")
        coversActive = false
        nextZapping.showFullScreen()
        nextZapping.refresh(true)
        previousZapping.showFullScreen()
        previousZapping.refresh(true)
    }

    private fun updateSwipeDirection(
        previousLineUpItem: LineUpItem?,
        nextLineUpItem: LineUpItem?
    ) {
        PayTvLog.d("enter")
        previousLineUpItem.log()
        nextLineUpItem.log()
        // Both neighbours present gives ALL, only a previous item gives LEFT, only a next item
        // gives RIGHT, and neither gives NONE. E.g. at index 0 with covers active, previous is
        // null and next exists, so the direction is RIGHT.
        val allowNext = previousLineUpItem != null
        val allowPrevious = nextLineUpItem != null

        val direction =
            if (allowNext && allowPrevious) {
                ZappingPlayerViewPager.SwipeDirection.ALL
            } else if (allowNext) {
                ZappingPlayerViewPager.SwipeDirection.LEFT
            } else if (allowPrevious) {
                ZappingPlayerViewPager.SwipeDirection.RIGHT
            } else ZappingPlayerViewPager.SwipeDirection.NONE
        PayTvLog.d("new direction = $direction")
        // With no pager, the direction is computed and logged but applied nowhere.
        viewPager?.allowedSwipeDirection = direction
    }

    private fun refreshNeighbours() {
        PayTvLog.d("enter")
        lineUp?.log()
        currentLineUpItem.log()
        // Local copies let the null checks smart-cast the mutable properties.
        val lineUp = this.lineUp
        val currentLineUpItem = this.currentLineUpItem
        // With no current item, nothing changes: the covers and the swipe direction keep their
        // last state.
        if (currentLineUpItem != null) {
            if (lineUp != null) {
                // With covers active, no neighbour is offered past either end of the line-up
                val previousLineUpItem =
                    if (!coversActive || lineUp.findLineUpItemIndex(currentLineUpItem) > 0) {
                        lineUp.getPrevious(currentLineUpItem)
                    } else {
                        null
                    }
                previousLineUpItem.log()
                val nextLineUpItem =
                    if (!coversActive || lineUp.findLineUpItemIndex(currentLineUpItem) < lineUp.size - 1) {
                        lineUp.getNext(currentLineUpItem)
                    } else {
                        null
                    }
                nextLineUpItem.log()
                // The now-program is read only if the item has a live channel; a missing neighbour
                // hides its cover instead.
                val previousProgram = previousLineUpItem?.liveChannel?.getNowProgram()
                previousLineUpItem?.let { notNullPreviousLineUpItem ->
                    previousZapping.showLineUpItem(notNullPreviousLineUpItem, previousProgram)
                } ?: previousZapping.hide()
                val nextProgram = nextLineUpItem?.liveChannel?.getNowProgram()
                nextLineUpItem?.let { notNullNextLineUpItem ->
                    nextZapping.showLineUpItem(notNullNextLineUpItem, nextProgram)
                } ?: nextZapping.hide()
                updateSwipeDirection(previousLineUpItem, nextLineUpItem)
            } else {
                // Without a line-up no neighbour can be shown, so both covers hide and swiping
                // becomes NONE.
                previousZapping.hide()
                nextZapping.hide()
                updateSwipeDirection(null, null)
            }
        }
    }

    fun setLineUp(lineUp: List<LineUpItem>) {
        PayTvLog.d("enter...")
        lineUp.log()
        this.lineUp = lineUp
        // The refresh updates the covers only if a current item is already set.
        refreshNeighbours()
    }

    fun setCurrentLineUpItem(lineUpItem: LineUpItem?) {
        PayTvLog.d("enter...")
        lineUpItem.log()
        // A null argument leaves the current item and the covers as they were.
        lineUpItem?. let { notNullLineUpItem ->
            currentLineUpItem = lineUp.findLineUpItem(notNullLineUpItem)
            refreshNeighbours()
        }
        currentLineUpItem.log()
        PayTvLog.d("lineUp size ${lineUp?.size}")
    }

    fun getNextLineUpItem(): LineUpItem? {
        // Calls getNext directly, without the end-of-list check that refreshNeighbours applies
        // while covers are active.
        return currentLineUpItem?.let { lineUp.getNext(it) }
    }

    fun getPreviousLineUpItem(): LineUpItem? {
        return currentLineUpItem?.let { lineUp.getPrevious(it) }
    }
}
