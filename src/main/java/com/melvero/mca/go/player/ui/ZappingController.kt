/*
 * Drives a three-page ViewPager around the player so that live channels can be changed by swiping.
 * bind stores the views and callbacks, then setUpPager picks a LineUpPagerAdapter for live,
 * non-panic playback with zapping configured, or a single-page adapter otherwise, and starts on
 * the middle page. With the zapping adapter, pageChangeListener holds the drag back where no
 * neighbouring channel exists. It also undoes page changes that the pager's allowed swipe
 * direction forbids. When an edge page settles, it reports that channel and jumps back to the
 * middle, while setEnabled and setState feed the switch that turns paging on or off.
 */
package com.melvero.mca.go.player.ui

import android.content.Context
import androidx.viewpager.widget.ViewPager
import app.config2.GvpConfigFacade
import app.player.action.LoadState
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.log
import org.koin.core.component.KoinComponent

/**
 * Controller for the generic ViewPager
 * It manages basic pager operations as well as Zapping
 * Paging is only enabled while zapping is enabled, the state
 * is LoadState.READY and the player is in full screen.
 */

internal class ZappingController : KoinComponent {

    companion object {
        // Pages of the zapping pager: previous channel, current channel, next channel
        private const val PREVIOUS_PAGE = 0
        private const val CURRENT_PAGE = 1
        private const val NEXT_PAGE = 2
    }

    private var playerView: PlayerContainerView? = null
    private var viewPager: ZappingPlayerViewPager? = null
    private var onZappingStateChanged: ((Boolean) -> Unit)? = null
    private var onZappingChannel: ((LineUpItem, String) -> Unit)? = null

    private var zappingEnabled = false
    /**
     * Starts as LOADING, so paging stays off until setState passes READY.
     */
    private var state = LoadState.LOADING

    private val zappingAdapter: LineUpPagerAdapter?
        get() = viewPager?.adapter as? LineUpPagerAdapter

    private val swipeThreshold: Int
        get() = (viewPager?.width ?: 0).minus(((viewPager?.width ?: 0).times(0.7f)).toInt())

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            when (position) {
                PREVIOUS_PAGE -> {
                    when {
                        // Position 0 with an offset below 0.7 means the drag toward the previous
                        // channel shows more than 30% of that page; with no previous channel the
                        // scroll is forced to -swipeThreshold pixels.
                        zappingAdapter?.getPreviousLineUpItem() == null && positionOffset < 0.7f -> {
                            viewPager?.scrollTo(-swipeThreshold, 0)
                        }
                    }
                }
                CURRENT_PAGE -> {
                    when {
                        // Position 1 with an offset above 0.3 means more than 30% of the next page
                        // is shown; with no next channel the scroll is forced to swipeThreshold
                        // pixels.
                        zappingAdapter?.getNextLineUpItem() == null && positionOffset > 0.3f -> {
                            viewPager?.scrollTo(swipeThreshold, 0)
                        }
                    }
                }
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            // Reports true while dragging or settling and false once idle.
            onZappingStateChanged?.invoke(state != ViewPager.SCROLL_STATE_IDLE)
            when (state) {
                ViewPager.SCROLL_STATE_IDLE -> {
                    val currentItem = viewPager?.currentItem
                    // If the pager rests on the middle page, or the neighbour is missing, the item
                    // is null, so nothing is reported and the page is left as it is.
                    val (lineUpItem, swipeType) = when (currentItem) {
                        NEXT_PAGE -> Pair(zappingAdapter?.getNextLineUpItem(), "swipe_right")
                        PREVIOUS_PAGE -> Pair(zappingAdapter?.getPreviousLineUpItem(), "swipe_left")
                        else -> Pair(null, "")
                    }
                    lineUpItem?.let {
                        log(it)
                        onZappingChannel?.invoke(it, swipeType)
                        // The jump back without animation comes after the callback and re-centres
                        // the pager, so the next swipe again has a page on each side; it selects
                        // page 1, which neither branch of onPageSelected acts on.
                        viewPager?.setCurrentItem(CURRENT_PAGE, false)
                    }
                }
                ViewPager.SCROLL_STATE_DRAGGING -> {

                }
                ViewPager.SCROLL_STATE_SETTLING -> {

                }
            }
        }

        override fun onPageSelected(position: Int) {
            when {
                // Page 0 is kept only when the allowed direction is neither NONE nor RIGHT, and
                // page 2 only when it is neither NONE nor LEFT; otherwise the pager snaps back to
                // the middle page without animation.
                position == PREVIOUS_PAGE &&
                    viewPager?.allowedSwipeDirection in listOf(ZappingPlayerViewPager.SwipeDirection.NONE, ZappingPlayerViewPager.SwipeDirection.RIGHT) -> {
                    viewPager?.setCurrentItem(CURRENT_PAGE, false)
                }
                position == NEXT_PAGE &&
                    viewPager?.allowedSwipeDirection in listOf(ZappingPlayerViewPager.SwipeDirection.NONE, ZappingPlayerViewPager.SwipeDirection.LEFT) -> {
                    viewPager?.setCurrentItem(CURRENT_PAGE, false)
                }
            }
        }
    }

    private fun setUpPager(context: Context, playableItem: PlayableItem?, playFromPanicMode: Boolean) {
        playerView?.apply {
            val isLive = playableItem?.isLive == true
            val adapter = when {
                // Zapping needs all three conditions: not playing from panic mode, zapping on in
                // the config, and a live item; a null item counts as not live.
                !playFromPanicMode && GvpConfigFacade.hasZappingEnabled() && isLive -> {
                    // Pager is used for Zapping
                    LineUpPagerAdapter(
                        viewPager = viewPager,
                        playerView = this,
                        previousZapping = LoadingCoverView(context),
                        nextZapping = LoadingCoverView(context)
                    )
                }
                else -> SinglePlayerPagerAdapter(playerView = this)
            }

            viewPager?.apply {
                this.adapter = adapter
                setCurrentItem(CURRENT_PAGE)
                if (adapter is LineUpPagerAdapter) {
                    // The listener is attached after the initial setCurrentItem call, and never
                    // for the single-page adapter.
                    addOnPageChangeListener(pageChangeListener)
                }
                setGestureDetector(gestureDetector)
            }

            // With the single-page adapter, zappingAdapter is null, so this call has no effect.
            setCurrentChannel(playableItem?.lineUpItem)
        }
    }

    private fun updatePagingEnabled() {
        // Paging is switched only for the zapping adapter, and the full-screen check is read only
        // when setEnabled or setState runs.
        if (viewPager?.adapter is LineUpPagerAdapter) {
            viewPager?.setPagingEnabled(
                zappingEnabled &&
                    state == LoadState.READY &&
                    playerView?.isInFullScreen() == true
            )
        }
    }

    fun release() {
        playerView = null
        // The listener is removed before the pager reference is cleared, because removal goes
        // through that reference; the two callbacks stay stored.
        viewPager?.removeOnPageChangeListener(pageChangeListener)
        viewPager = null
    }

    fun bind(
        context: Context,
        playerView: PlayerContainerView,
        viewPager: ZappingPlayerViewPager,
        playableItem: PlayableItem?,
        playFromPanicMode: Boolean,
        onZappingStateChanged: (Boolean) -> Unit,
        onZappingChannel: (LineUpItem, String) -> Unit
    ) {
        this.playerView = playerView
        this.viewPager = viewPager
        this.onZappingStateChanged = onZappingStateChanged
        this.onZappingChannel = onZappingChannel

        // setUpPager reads playerView and viewPager, so both fields must be assigned first.
        setUpPager(context, playableItem, playFromPanicMode)
    }

    fun setEnabled(enabled: Boolean) {
        zappingEnabled = enabled
        updatePagingEnabled()
    }

    fun setLineUp(lineUp: List<LineUpItem>) {
        // Has no effect unless the pager holds a LineUpPagerAdapter.
        zappingAdapter?.setLineUp(lineUp)
    }

    fun setCurrentChannel(lineUpItem: LineUpItem?) {
        zappingAdapter?.setCurrentLineUpItem(lineUpItem)
    }

    fun setState(state: LoadState) {
        this.state = state
        updatePagingEnabled()
    }
}
