/*
 * Smoothly scrolls a line-up RecyclerView so that the item at a position ends centred, after
 * marking that position as centred in the adapter.
 */
package app.player.ui

import app.lineup3.LineUpAdapter as EmbeddedLineUpAdapter
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import util.log.PayTvLog

fun RecyclerView.scrollToCenter(position: Int) {
    val smoothScroller = object : LinearSmoothScroller(this.context) {
        // Average of the start and end snap offsets puts the item in the center
        override fun calculateDxToMakeVisible(view: View, snapPreference: Int): Int {
            // Snap preferences -1 and 1 give the shifts that align the view's start and its end;
            // their mean centres it, e.g. -100 and 300 give 100.
            return (super.calculateDxToMakeVisible(view, -1) + super.calculateDxToMakeVisible(view, 1)) / 2
        }
    }

    (adapter as EmbeddedLineUpAdapter).setCenteredPosition(position)
    smoothScroller.targetPosition = position
    // With no layout manager nothing scrolls, though the adapter is already updated.
    layoutManager?.apply {
        PayTvLog.debug { "Start smooth scroll to position: $position layoutManager $layoutManager" }
        startSmoothScroll(smoothScroller)
    }
}
