/*
 * Intercepts down, move and up events whose y is within the pinned header's height, so they never
 * reach the rows beneath it. onTouchEvent does nothing with them.
 */
package app.epg4

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class StickyHeaderTouchListener(private val epgStickyHeaderDecoration: StickyHeaderDecoration) : RecyclerView.OnItemTouchListener {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val stickyHeaderHeight = epgStickyHeaderDecoration.getHeaderOffset()
                return e.y <= stickyHeaderHeight
            }
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

    }
}
