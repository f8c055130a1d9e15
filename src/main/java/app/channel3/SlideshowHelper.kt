/*
 * Drives an auto-advancing, looping ViewPager2 slideshow whose timer and flags live on the
 * CoverAdapter: countDownTimer, isLoaded, isPendingLoad and isActive. attachSlideshow sends scroll
 * changes to onScrollAutoSlide and touches to onSlideshowTouch, and it turns page changes into
 * swipe analytics and loop wrapping. scheduleAutoSlide creates the timer once and starts it when
 * isActive allows, and the timer advances a page when it finishes. A drag cancels the timer and
 * sets isLoaded, which blocks rescheduling until the finger lifts.
 */
package app.channel3

import analytics.browse.AnalyticsTracker
import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.analytics2.Breadcrumb
import app.covers.CoverAdapter
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.param.AnalyticsEvent
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType

private fun scheduleAutoSlide(
    pager: ViewPager2,
    slideshowFocusMovementTimeout: Long,
    coverAdapter: CoverAdapter<out Item>,
    isPaused: () -> Boolean,
    hiddenFragment: Boolean
) {
    // Schedules only when no drag has set isLoaded, nothing is pending and the timeout is
    // non-zero; isPendingLoad is set at once so repeated scroll callbacks don't schedule twice.
    if (!coverAdapter.isLoaded && !coverAdapter.isPendingLoad && slideshowFocusMovementTimeout != 0L) {
        coverAdapter.isPendingLoad = true

        // The timer is created once per adapter and reused, so its callbacks keep the pager,
        // isPaused and timeout captured on the first call.
        if (coverAdapter.countDownTimer == null) {
            coverAdapter.countDownTimer = object : CountDownTimer(
                slideshowFocusMovementTimeout,
                100L
            ) {
                override fun onTick(millisUntilFinished: Long) {
                    // Each 100 ms tick: if the pager is visible and no drag is active but the
                    // slideshow is paused, the timer is cancelled and rescheduled, restarting the
                    // full countdown; if the pager is hidden or a drag set isLoaded, the timer is
                    // cancelled and left for a later scroll to restart.
                    if (!coverAdapter.isLoaded && pager.isGloballyVisible()) {
                        if (isPaused()) {
                            coverAdapter.isPendingLoad = false
                            cancel()
                            coverAdapter.isActive = true
                            scheduleAutoSlide(
                                pager,
                                slideshowFocusMovementTimeout,
                                coverAdapter,
                                isPaused,
                                hiddenFragment
                            )
                        }
                    } else {
                        coverAdapter.isPendingLoad = false
                        cancel()
                        coverAdapter.isActive = true
                    }
                }

                // Advances only when not paused. From the last page it jumps to page 1 without
                // animation, otherwise it animates to the next page, e.g. with 6 items page 5 goes
                // to 1 and page 2 to 3. Clearing isPendingLoad lets a later scroll change schedule
                // the next slide.
                override fun onFinish() {
                    coverAdapter.isActive = true

                    if (!isPaused()) {
                        if (pager.currentItem == coverAdapter.itemCount - 1) {
                            pager.setCurrentItem(1, false)
                        } else {
                            pager.setCurrentItem(pager.currentItem + 1, true)
                        }
                    }

                    coverAdapter.countDownTimer?.cancel()
                    coverAdapter.isPendingLoad = false
                }
            }
        }

        // isActive gates start(), so a started timer is not started again until a tick, finish or
        // touch sets isActive back to true.
        if (coverAdapter.isActive) {
            coverAdapter.isActive = false
            coverAdapter.countDownTimer?.start()
        }
    }
}

fun ViewPager2.attachSlideshow(
    slideshowFocusMovementTimeout: Long,
    breadcrumb: Breadcrumb?,
    isPaused: () -> Boolean,
    hiddenFragment: Boolean
) {
    // Nothing is attached unless the adapter is a CoverAdapter.
    val coverAdapter = adapter as? CoverAdapter<out Item> ?: return

    // Every scroll change in the view tree is a chance to schedule the next auto-slide.
    viewTreeObserver.addOnScrollChangedListener {
        onScrollAutoSlide(this, isPaused, coverAdapter, slideshowFocusMovementTimeout, hiddenFragment)
    }

    // The touch listener is installed on the pager's first child rather than on the pager.
    getChildAt(0).setOnTouchListener { view, motionEvent ->
        onSlideshowTouch(coverAdapter, this, view, motionEvent)
    }

    registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

        @SuppressLint("SwitchIntDef")
        override fun onPageSelected(position: Int) {
            val swipe = when {
                this@attachSlideshow.currentItem < position -> AnalyticsEvent.SWIPE_RIGHT
                else -> AnalyticsEvent.SWIPE_LEFT
            }
            super.onPageSelected(position)

            // A missing breadcrumb reports the UNKNOWN event type, along with the selected
            // position and the adapter's visible item ids.
            AnalyticsTracker.sendSwipe(
                breadcrumb?.eventType ?: AnalyticsEventType.UNKNOWN,
                swipe,
                position,
                coverAdapter.getVisibleItemIds()
            )
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // Once scrolling settles, the end pages are swapped without animation for their inner
            // counterparts, e.g. with 6 items page 5 becomes 1 and page 0 becomes 4, so swiping
            // keeps looping.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                when {
                    this@attachSlideshow.currentItem == coverAdapter.itemCount - 1 -> this@attachSlideshow.setCurrentItem(1, false)
                    this@attachSlideshow.currentItem == 0 -> this@attachSlideshow.setCurrentItem(coverAdapter.itemCount - 2, false)
                }
            }
        }
    })
}

private fun onScrollAutoSlide(
    pager: ViewPager2,
    isPaused: () -> Boolean,
    coverAdapter: CoverAdapter<out Item>,
    slideshowFocusMovementTimeout: Long,
    hiddenFragment: Boolean
) {
    // Schedules only when the pager is visible and not paused, and no drag or pending timer is in
    // the way.
    if (pager.isGloballyVisible() && !isPaused()) {
        if (!coverAdapter.isLoaded && !coverAdapter.isPendingLoad) {
            scheduleAutoSlide(pager, slideshowFocusMovementTimeout, coverAdapter, isPaused, hiddenFragment)
        }
    }
}

@SuppressLint("ClickableViewAccessibility")
private fun onSlideshowTouch(
    coverAdapter: CoverAdapter<out Item>,
    pager: ViewPager2,
    view: View,
    motionEvent: MotionEvent
): Boolean {
    // A drag cancels the timer and sets isLoaded, which blocks scheduling and makes a running tick
    // stop; lifting the finger clears the flags so the next scroll change can schedule again.
    if (motionEvent.action == MotionEvent.ACTION_MOVE) {
        coverAdapter.countDownTimer?.cancel()
        coverAdapter.isActive = true
        coverAdapter.isLoaded = true
        coverAdapter.isPendingLoad = false
    }

    if (motionEvent.action == MotionEvent.ACTION_UP) {
        coverAdapter.isLoaded = false
        coverAdapter.isPendingLoad = false
    }

    // The event is handed on to the pager's onTouchEvent, and its result is returned as whether
    // the touch was consumed.
    return pager.onTouchEvent(motionEvent)
}
