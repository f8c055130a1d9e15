package app.epg4

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.PagerSnapHelper

class EpgSnapHelper : PagerSnapHelper() {

    private var verticalHelper: OrientationHelper? = null
    private var horizontalHelper: OrientationHelper? = null

    /**
     * Each helper is created once and cached. A later call with a different layout manager still
     * gets the first cached helper.
     */
    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper =
        horizontalHelper ?: OrientationHelper.createHorizontalHelper(layoutManager).also { horizontalHelper = it }
    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper =
        verticalHelper ?: OrientationHelper.createVerticalHelper(layoutManager).also { verticalHelper = it }

    private fun distanceToStart(targetView: View, helper: OrientationHelper): Int {
        // The result is signed, e.g. 120 - 40 = 80, or 20 - 40 = -20.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding()
    }

    private fun findSnapView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        if (layoutManager is LinearLayoutManager) {
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val isLastItem =
                layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1

            // NO_POSITION means there is no visible item.
            if (firstVisibleItemPosition == RecyclerView.NO_POSITION || isLastItem) {
                // Null means no snap target. This also happens while isLastItem is true.
                return null
            }

            val firstChild = layoutManager.findViewByPosition(firstVisibleItemPosition)
            // Keeps the first child when getDecoratedEnd is positive and at least half of
            // getDecoratedMeasurement, e.g. an end of 60 and a measurement of 100 keeps it, an end
            // of 40 moves to the next position. The division truncates, so a measurement of 101
            // needs an end of at least 50.
            return if (helper.getDecoratedEnd(firstChild) >= helper.getDecoratedMeasurement(firstChild) / 2 && helper.getDecoratedEnd(firstChild) > 0)
                firstChild
            else
                layoutManager.findViewByPosition(firstVisibleItemPosition + 1)
        }
        return super.findSnapView(layoutManager)
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        val out = IntArray(2)
        // Index 0 is filled only when canScrollHorizontally() is true and index 1 only when
        // canScrollVertically() is true. Otherwise the entry stays 0.
        out[0] = if (layoutManager.canScrollHorizontally())
            distanceToStart(targetView, getHorizontalHelper(layoutManager)) else 0

        out[1] = if (layoutManager.canScrollVertically())
            distanceToStart(targetView, getVerticalHelper(layoutManager)) else 0
        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        // Only a LinearLayoutManager gets a snap view. Any other manager gets null.
        if (layoutManager !is LinearLayoutManager)
            return null
        if (layoutManager.canScrollHorizontally()) {
            return findSnapView(layoutManager, getHorizontalHelper(layoutManager))
        } else
            return findSnapView(layoutManager, getVerticalHelper(layoutManager))
    }
}
