/*
 * Shows one channel's schedule list with a snap helper and reports the schedule a user drag
 * settles on. Scrolling is allowed only when the adapter has more than one item. A gesture
 * detector claims horizontal scrolls and asks the parent not to intercept until the gesture ends.
 * A scroll listener records the first visible position on each scroll. When scrolling goes idle
 * after a drag, it passes that schedule's start time to the listener and sends a browse analytics
 * event.
 */
package com.melvero.mca.go.epg.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.browse.AnalyticsTracker
import app.epg.lineup.EpgListAdapter
import app.epg4.EpgSnapHelper
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType

class EPGListLiveSchedulesRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ListenerRecyclerView(context, attrs, defStyleAttr) {

    /**
     * True once the detector has seen a horizontal scroll in the current gesture. It is cleared on
     * up or cancel.
     */
    private var intercept = false
    private var gestureDetector: GestureDetector

    init {
        gestureDetector = GestureDetector(context, GestureListener())
        EpgSnapHelper().attachToRecyclerView(this)

        addOnScrollListener(ScrollListener())
    }

    /**
     * With zero or one item, both intercept and touch handling are skipped. For example, with a
     * single item onTouchEvent returns false.
     */
    private val enabledScroll: Boolean
        get() {
            val currentAdapter = adapter
            return currentAdapter != null && currentAdapter.itemCount > 1
        }

    private val firstVisiblePosition: Int
        get() {
            // Needs a LinearLayoutManager to be set, because this cast is unconditional.
            val manager = layoutManager as LinearLayoutManager
            return manager.findFirstVisibleItemPosition()
        }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return if (enabledScroll) {
            super.onInterceptTouchEvent(e)
        } else false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (enabledScroll) {
            // Once the detector claims a horizontal scroll, the claim holds until ACTION_UP or ACTION_CANCEL, even
            // if later moves turn vertical.
            if (!intercept) {
                intercept = gestureDetector.onTouchEvent(event)
            }

            val action = event.action
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                intercept = false
            }

            // Sent on every event, so the parent cannot take over a claimed horizontal swipe.
            // False on up or cancel releases it.
            parent.requestDisallowInterceptTouchEvent(intercept)
            return super.onTouchEvent(event)
        }

        return false
    }

    inner class ScrollListener : RecyclerView.OnScrollListener() {

        @Volatile
        private var dragging = false
        private var lastFirstPosition: Int = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Only the latest value matters, because it is read when scrolling goes idle.
            lastFirstPosition = firstVisiblePosition
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                // Only the dragging state sets this flag, so scrolls that never enter dragging
                // lead to no report.
                RecyclerView.SCROLL_STATE_DRAGGING -> dragging = true
                RecyclerView.SCROLL_STATE_IDLE -> {
                    // After a user drag settles, report the schedule now shown first
                    if (dragging) {
                        val listAdapter = adapter as? EpgListAdapter
                        if (listAdapter != null) {
                            if (listAdapter.itemCount > 0) {
                                // Clamps a stale position to the last item. For example,
                                // lastFirstPosition 7 with 5 items reads item 4.
                                val position = if (lastFirstPosition >= listAdapter.itemCount) listAdapter.itemCount - 1 else lastFirstPosition
                                val schedule = listAdapter.getScheduleAt(position)

                                if (schedule != null) {
                                    val time = schedule.startTime

                                    listener?.onProgramTimeSelected(time)

                                    // A minimal channel built from the adapter's id and name, used
                                    // only for the analytics event.
                                    val channel = LiveChannel()
                                    channel.id = listAdapter.channelId
                                    channel.name = listAdapter.channelName

                                    AnalyticsTracker.sendLiveEvent(channel, schedule, AnalyticsEventType.BROWSE_EPG_PROGRAM, -1, AnalyticsContentType.UNKNOWN)
                                }
                            }
                        }
                        // Cleared on any idle that follows a drag, even when no adapter or
                        // schedule was found.
                        dragging = false
                    }
                }
            }
        }
    }

    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        // Only horizontal scrolls are claimed
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // For example, distanceX -12 and distanceY 5 claims the gesture, while equal
            // magnitudes do not.
            return Math.abs(distanceX) > Math.abs(distanceY)
        }
    }
}
