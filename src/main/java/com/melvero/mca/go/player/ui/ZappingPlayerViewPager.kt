/*
 * A ViewPager for channel zapping that can turn paging off, passes every touch to an optional
 * gesture detector, and holds the swipe direction that the line-up adapter sets.
 */
package com.melvero.mca.go.player.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import util.log.PayTvLog

class ZappingPlayerViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private var pagingEnabled = true

    /**
     * Starts at NONE; LineUpPagerAdapter overwrites it on each neighbour refresh that has a
     * current item and a pager.
     */
    var allowedSwipeDirection = SwipeDirection.NONE
    private var gestureDetector: GestureDetector? = null

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        PayTvLog.d("ev ${event.action}")
        // With paging off, touches are never intercepted and reach the children; an exception from
        // the base intercept is caught and treated as not intercepting.
        return if (!pagingEnabled) {
            false
        } else try {
            super.onInterceptTouchEvent(event)
        } catch (exception: Exception) {
            false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        PayTvLog.d("ev ${event.action}")
        // The detector sees every event first, even while paging is disabled.
        gestureDetector?.onTouchEvent(event)
        return if (!pagingEnabled) false else super.onTouchEvent(event)
    }

    fun setGestureDetector(gestureDetector: GestureDetector) {
        this.gestureDetector = gestureDetector
    }

    fun setPagingEnabled(enabled: Boolean) {
        PayTvLog.d("enabled $enabled")
        this.pagingEnabled = enabled
    }

    enum class SwipeDirection(private val directionCode: Int) {
        ALL(0),
        LEFT(1),
        RIGHT(2),
        NONE(3);
    }
}
