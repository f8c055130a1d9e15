/*
 * Shows a horizontal timeline strip above a channel grid and takes every touch on the container,
 * forwarding copies to both the timeline RecyclerView and the channel list after shifting them up
 * by the timeline's height. The selected time, the current time and the grid mode live in the
 * activity's EPGActivityViewModel. This view reads them through getters and writes the mode back
 * through epgGridState. In ON_NOW mode the timeline is hidden, drags lose their horizontal motion,
 * and a long left swipe switches to FUTURE. In FUTURE mode a long right swipe near the current
 * minute switches back, and scrolling the timeline moves the divider and reports the time to
 * onChannelListener.
 */
package com.melvero.mca.go.epg.widgets

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.activity.ComponentActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvero.mca.go.R
import app.epg.lineup.TimeSlotAdapter
import epg.filter.EPGActivityViewModel
import com.melvero.mca.gvpclient.model.app.EPGType
import app.ui.binding.EpgContainerBinding
import app.epg4.BroadcastTiming
import app.channel3.formatTimestamp
import app.channel3.makeGone
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.channel3.setLeftMargin
import app.live2.ScrollProgressCallback
import util.log.PayTvLog
import org.koin.core.component.KoinComponent
import org.koin.androidx.viewmodel.ext.android.viewModel
import beldeza.EpgTimeUtils.isNextMinute
import beldeza.EpgTimeUtils.isWithinOneMinute
import beldeza.EpgTimeUtils.pxToSeconds
import beldeza.EpgTimeUtils.secondsToPx
import beldeza.EpgTimeUtils.visibleItemCount
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

class EPGView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), KoinComponent {
    companion object {}

    /**
     * The view model is scoped to the hosting activity, so the context must be a
     * ComponentActivity; any other context makes the cast throw ClassCastException.
     */
    private val activityViewModel by (context as ComponentActivity).viewModel<EPGActivityViewModel>()

    /**
     * Read once at construction; when true, onScrolled reports times only in ON_NOW mode, leaving
     * FUTURE reports to the idle-state callback.
     */
    private val startsOnNow = activityViewModel.isEpgMemoryLow

    /**
     * These getters read the view model on each access, so later changes there are seen without
     * caching.
     */
    private val currentTimestamp: Long get() = activityViewModel.getNowTimestamp()
    private val selectedTimestamp: Long get() = activityViewModel.selectedTimestamp
    private val maxProgramTime: Long get() = activityViewModel.maxSelectableTimeFlow.value
    /**
     * Writing this property pushes the mode into the view model rather than storing it in the
     * view.
     */
    private var epgGridState: BroadcastTiming
        get() = activityViewModel.gridState
        set(value) { activityViewModel.updateGridState(value) }

    /**
     * downX is recorded on ACTION_DOWN and upX on ACTION_UP, both from pointer 0; their difference
     * decides the swipe direction.
     */
    private var downX = 0.0f
    private var upX = 0.0f

    var onChannelListener: ScrollProgressCallback? = null

    /**
     * Set by switchEpgGridState and cleared from a Timer thread one second later, hence volatile;
     * while it is set, dispatchTouchEvent swallows every touch.
     */
    @Volatile
    private var transitioning = false

    /**
     * Starts false, so no swipe changes mode until enableSwipe is called.
     */
    private var swipeEnabled = false

    /**
     * Built with the current and maximum times as read at construction; setMaxProgramTime later
     * moves only the end.
     */
    private val timelineAdapter = TimeSlotAdapter(currentTimestamp, maxProgramTime)
    private val timelineLayoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
        // Clamps each scroll so the window never starts before now or ends past maxProgramTime.
        // Example: with the selection 120 s ahead of now and a leftward dx worth -300 s,
        // scrollAmount becomes the pixels for -120 s, stopping exactly at now.
        override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
            var scrollAmount = dx
            if (dx < 0) {
                if (selectedTimestamp + pxToSeconds(dx) < currentTimestamp) {
                    scrollAmount = secondsToPx(currentTimestamp - selectedTimestamp)
                }
            } else if (selectedTimestamp + visibleTimeSpan + pxToSeconds(dx) > maxProgramTime) {
                // Rightward scrolls are cut to the pixels left before the visible span's end
                // reaches maxProgramTime; visibleTimeSpan stays zero until onSizeChanged runs.
                scrollAmount = secondsToPx(maxProgramTime - (selectedTimestamp + visibleTimeSpan))
            }
            return super.scrollHorizontallyBy(scrollAmount, recycler, state)
        }
    }

    private val binding = EpgContainerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Both are set in onSizeChanged; visibleTimeSpan is the view width in seconds minus the
     * visibleItemCount(EPGType.GRID) offset in seconds.
     */
    private var viewWidthTime = 0L
    private var visibleTimeSpan = 0L
    /**
     * Also the second target of every forwarded touch.
     */
    val epgChannelsRecyclerView: EPGChannelsRecyclerView = binding.epgChannels.channelsView

    init {

        binding.recyclerView.apply {
            // The layout params must already be ConstraintLayout.LayoutParams from the inflated
            // layout; the start margin grows by the visibleItemCount(EPGType.GRID) offset.
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                marginStart += visibleItemCount(EPGType.GRID)
            }
            layoutManager = timelineLayoutManager
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    onChannelListener?.onScrollStateChanged(newState)

                    // In FUTURE mode the final time is reported once the scroll settles, which
                    // also covers low-memory mode where onScrolled stays silent.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (epgGridState == BroadcastTiming.FUTURE) {
                            val selectedTime = scrollTimestamp(recyclerView)
                            binding.divider.x = timestampToOffset(selectedTime)
                            onChannelListener?.onProgramTimeSelected(selectedTime)
                        }
                    }
                }
                // Every horizontal step moves the divider; the time is reported live in ON_NOW
                // mode or whenever startsOnNow is false.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (dx != 0) {
                        val selectedTime = scrollTimestamp(recyclerView)
                        binding.divider.x = timestampToOffset(selectedTime)

                        if (epgGridState == BroadcastTiming.ON_NOW || !startsOnNow) {
                            onChannelListener?.onProgramTimeSelected(selectedTime)
                        }
                    }
                }
            })
            adapter = timelineAdapter
        }

        // Scrolls to the stored selection first, then picks ON_NOW if that selection is within a
        // minute of now per isWithinOneMinute.
        setTimestamp(selectedTimestamp)
        val isOnNow = isWithinOneMinute(selectedTimestamp, currentTimestamp)
        switchEpgGridState(if (isOnNow) BroadcastTiming.ON_NOW else BroadcastTiming.FUTURE)

        // Holds the pixel distance of the selection from now; the divider is shifted by the
        // timeline space minus it, as in timestampToOffset but added to its current x.
        val seconds = secondsToPx(selectedTimestamp - currentTimestamp)
        val timeline = resources.getDimension(R.dimen.epg_left_timeline_space)
        binding.divider.x = binding.divider.x + (timeline - seconds)

        // The grid container starts after the visibleItemCount offset plus the left timeline
        // space.
        binding.container.setLeftMargin(
            visibleItemCount(
                EPGType.GRID
            ) + resources.getDimension(R.dimen.epg_left_timeline_space).toInt()
        )
    }

    /**
     * A timestamp equal to now gives exactly the timeline space; each later second moves the
     * divider further left.
     */
    private fun timestampToOffset(timestamp: Long): Float {
        return resources.getDimension(R.dimen.epg_left_timeline_space) -
                secondsToPx(timestamp - currentTimestamp)
    }

    // Forwards a copy of the event shifted up by the timeline's height
    private fun <T : View> dispatchToView(ev: MotionEvent, genericView: T) {
        val recyclerViewHeight = binding.recyclerView.height

        val copy = MotionEvent.obtain(
            ev.downTime,
            ev.eventTime,
            ev.actionMasked,
            ev.getX(0),
            ev.getY(0) - recyclerViewHeight,
            ev.metaState
        )

        // An IllegalArgumentException from one target is logged and dropped so the other target
        // still receives the event.
        try {
            genericView.dispatchTouchEvent(copy)
        } catch (illegal: IllegalArgumentException) {
            PayTvLog.i(illegal.toString())
        }
    }

    /**
     * Time at the left edge: slot 0's timestamp plus the scrolled pixels converted to seconds.
     * Example: slot 0 at T with 600 px scrolled gives T + pxToSeconds(600).
     */
    private fun scrollTimestamp(recyclerView: RecyclerView): Long {
        return (recyclerView.adapter as TimeSlotAdapter).timestampForPosition(0) +
                pxToSeconds(recyclerView.computeHorizontalScrollOffset())
    }

    // This swipe distance of 180 makes sure that the event only happens on a major horizontal swipe
    // (>180) and doesn't allow for middle gesture swipes (<180)
    private fun shouldSwipeToFuture(deltaX: Float) = abs(deltaX) > 180 && downX > upX && swipeEnabled
    /**
     * Mirror of shouldSwipeToFuture: a rightward swipe of more than 180 px while swiping is
     * enabled.
     */
    private fun shouldSwipeToNow(deltaX: Float) = abs(deltaX) > 180 && upX > downX && swipeEnabled

    /**
     * Keeps system back gestures out of a full-width top strip of epg_swipe_exclude_top height;
     * the rect is applied only when the layout reports a change.
     */
    private fun setExclusionRects(changed: Boolean) {
        val list = listOf(
            Rect(
                0, 0, width,
                resources.getDimension(R.dimen.epg_swipe_exclude_top).toInt()
            )
        )
        if (changed) {
            PayTvLog.i(list.toString())
            ViewCompat.setSystemGestureExclusionRects(
                this,
                list
            )
        }
    }

    /**
     * Stores the mode in the view model, toggles timeline and divider visibility, then opens a
     * one-second window during which touches are swallowed. ON_NOW stops any fling first so the
     * hidden timeline does not keep scrolling.
     */
    fun switchEpgGridState(epgGridState: BroadcastTiming) {
        PayTvLog.debug("Changing state to $epgGridState")
        this.epgGridState = epgGridState

        if (epgGridState == BroadcastTiming.ON_NOW) {
            binding.recyclerView.stopScroll()
            binding.recyclerView.makeInvisible()
            binding.divider.makeGone()
        } else {
            binding.recyclerView.makeVisible()
            binding.divider.makeVisible()
        }
        transitioning = true
        // The task runs on the Timer's own thread, not the main thread.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                transitioning = false
            }
        }, 1000)
    }

    /**
     * Read by shouldSwipeToFuture and shouldSwipeToNow.
     */
    fun disableSwipe() {
        swipeEnabled = false
    }

    fun enableSwipe() {
        swipeEnabled = true
    }

    /**
     * Only the adapter's end changes; the scroll clamp keeps reading maxSelectableTimeFlow from
     * the view model.
     */
    fun setMaxProgramTime(maxProgramTime: Long) {
        timelineAdapter.setEndTime(maxProgramTime)
    }

    /**
     * Scrolls the timeline back to the view model's current selection.
     */
    fun resetTimestamp() {
        setTimestamp(selectedTimestamp)
    }

    /**
     * Every event is consumed here and only copies reach the two lists, so this method always
     * returns true.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        PayTvLog.i(" gridstate: $epgGridState | $ev")
        if (transitioning) {
            return true
        }

        var copy = ev
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.getX(0)
            }
            // Secondary fingers are dropped so downX and upX come only from pointer 0.
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_POINTER_DOWN -> {
                return true // just ignore
            }
            MotionEvent.ACTION_MOVE -> {
                // Pinning x to downX leaves only vertical motion, so the channel list can scroll
                // vertically while the timeline gets no horizontal drag.
                if (epgGridState == BroadcastTiming.ON_NOW) {
                    // we want to remove some horizontal component
                    copy = MotionEvent.obtain(
                        ev.downTime,
                        ev.eventTime,
                        ev.actionMasked,
                        downX,
                        ev.getY(0),
                        ev.metaState
                    )
                }
            }
            MotionEvent.ACTION_UP -> {
                upX = ev.getX(0)
                val deltaX = upX - downX
                // Example: down at 600, up at 300 gives deltaX -300, above 180 with downX > upX,
                // so with swiping enabled ON_NOW becomes FUTURE and this up event is not
                // forwarded.
                if (epgGridState == BroadcastTiming.ON_NOW && shouldSwipeToFuture(deltaX)) {
                    switchEpgGridState(BroadcastTiming.FUTURE)
                    // -1 asks the view model for the current time; setTimestamp treats -1 as a no-op.
                    activityViewModel.setSelectedTime(timestamp = -1)
                    return true
                }
                // Returning to now also needs isNextMinute to hold for the current and selected
                // times.
                if (epgGridState == BroadcastTiming.FUTURE && shouldSwipeToNow(deltaX) &&
                    isNextMinute(currentTimestamp, selectedTimestamp) &&
                    !transitioning
                ) {
                    switchEpgGridState(BroadcastTiming.ON_NOW)
                    activityViewModel.setSelectedTime(timestamp = -1)
                    return true
                }
            }
        }
        if (!transitioning) {
            // Both lists get the same event, each shifted up by the timeline's height.
            dispatchToView(copy, binding.recyclerView)
            dispatchToView(copy, epgChannelsRecyclerView)
        }
        return true
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        setExclusionRects(changed)
    }

    /**
     * Width in seconds feeds visibleTimeSpan, which the scroll clamp needs.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidthTime = pxToSeconds(w)
        visibleTimeSpan = viewWidthTime - pxToSeconds(visibleItemCount(EPGType.GRID))
    }

    /**
     * -1 is a no-op. Otherwise the target's slot is found and scrolled to with offset slotStart
     * minus target, putting the target at the left edge. Example: a slot starting 420 s before the
     * target gives the pixels for -420 s.
     */
    fun setTimestamp(target: Long) {
        PayTvLog.i(" setting timestamp to ${target.formatTimestamp()}")
        if (target == -1L) return

        val (firstTimestampSeconds, firstTimestamp) = timelineAdapter.slotForTimestamp(target)
        timelineLayoutManager.scrollToPositionWithOffset(firstTimestampSeconds, secondsToPx(firstTimestamp - target))
        binding.divider.x = timestampToOffset(target)
    }
}
