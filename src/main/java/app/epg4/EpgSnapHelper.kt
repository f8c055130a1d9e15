package app.epg4

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.r_2
import androidx.recyclerview.widget.s_2

class EpgSnapHelper : s_2() {

    private var verticalHelper: r_2? = null
    private var horizontalHelper: r_2? = null

    /**
     * Each helper is created once and cached. A later call with a different layout manager still
     * gets the first cached helper.
     */
    private fun getHorizontalHelper(layoutManager: RecyclerView.p_2): r_2 =
        horizontalHelper ?: r_2.a(layoutManager).also { horizontalHelper = it }
    private fun getVerticalHelper(layoutManager: RecyclerView.p_2): r_2 =
        verticalHelper ?: r_2.c(layoutManager).also { verticalHelper = it }

    private fun distanceToStart(targetView: View, helper: r_2): Int {
        // The result is signed, e.g. 120 - 40 = 80, or 20 - 40 = -20.
        return helper.g(targetView) - helper.m()
    }

    private fun findSnapView(layoutManager: RecyclerView.p_2, helper: r_2): View? {
        if (layoutManager is LinearLayoutManager) {
            val firstVisibleItemPosition = layoutManager.k2()
            val isLastItem =
                layoutManager.l2() == layoutManager.k0() - 1

            // -1 means there is no visible item.
            if (firstVisibleItemPosition == -1 || isLastItem) {
                // Null means no snap target. This also happens while isLastItem is true.
                return null
            }

            val firstChild = layoutManager.O(firstVisibleItemPosition)
            // Keeps the first child when d is positive and at least half of e, e.g. d=60 and e=100
            // keeps it, d=40 moves to the next position. The division truncates, so e=101 needs d
            // of at least 50.
            return if (helper.d(firstChild) >= helper.e(firstChild) / 2 && helper.d(firstChild) > 0)
                firstChild
            else
                layoutManager.O(firstVisibleItemPosition + 1)
        }
        return super.h(layoutManager)
    }

    override fun c(layoutManager: RecyclerView.p_2, targetView: View): IntArray? {
        val out = IntArray(2)
        // Index 0 is filled only when w() is true and index 1 only when x() is true. Otherwise the
        // entry stays 0.
        out[0] = if (layoutManager.w())
            distanceToStart(targetView, getHorizontalHelper(layoutManager)) else 0

        out[1] = if (layoutManager.x())
            distanceToStart(targetView, getVerticalHelper(layoutManager)) else 0
        return out
    }

    override fun h(layoutManager: RecyclerView.p_2): View? {
        // Only a LinearLayoutManager gets a snap view. Any other manager gets null.
        if (layoutManager !is LinearLayoutManager)
            return null
        if (layoutManager.w()) {
            return findSnapView(layoutManager, getHorizontalHelper(layoutManager))
        } else
            return findSnapView(layoutManager, getVerticalHelper(layoutManager))
    }
}
