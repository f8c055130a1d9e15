/*
 * Snaps a list driven by a LinearLayoutManager so the chosen item's leading edge lines up with the
 * start padding, not its centre. findSnapView picks an orientation helper by scroll direction and
 * passes it to findCenterView, which chooses the first visible item or the one after it.
 * calculateDistanceToFinalSnap then measures how far that view's start sits from the padded start.
 * Helpers are created once and cached.
 */
package app.alert

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import util.log.PayTvLog

class CenterSnapHelper : LinearSnapHelper() {
    /**
     * Built lazily by the getters below and reused on every later call.
     */
    private var horizontalHelper: OrientationHelper? = null
    private var verticalHelper: OrientationHelper? = null

    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        return verticalHelper ?: OrientationHelper.createVerticalHelper(layoutManager).also {
            verticalHelper = it
        }
    }

    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        return horizontalHelper ?: OrientationHelper.createHorizontalHelper(layoutManager).also {
            horizontalHelper = it
        }
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        PayTvLog.getInstance()
        // An axis only gets a distance when the layout scrolls along it; the other entry stays 0.
        out[0] = if (layoutManager.canScrollHorizontally()) distanceToCenter(targetView, getHorizontalHelper(layoutManager)) else 0
        out[1] = if (layoutManager.canScrollVertically()) distanceToCenter(targetView, getVerticalHelper(layoutManager)) else 0
        return out
    }

    private fun distanceToCenter(targetView: View, helper: OrientationHelper): Int {
        // Example: decorated start 40 with padding 16 gives 24, a forward scroll; a view already
        // past the padding gives a negative value.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding()
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        PayTvLog.getInstance()

        if (layoutManager is LinearLayoutManager) {

            // Horizontal wins if both directions scroll; a layout that scrolls neither way falls
            // back to the stock LinearSnapHelper choice.
            val helper: OrientationHelper? = when {
                layoutManager.canScrollHorizontally() -> getHorizontalHelper(layoutManager)
                layoutManager.canScrollVertically() -> getVerticalHelper(layoutManager)
                else -> null
            }
            if (helper != null) return findCenterView(layoutManager, helper)
        }
        return super.findSnapView(layoutManager)
    }

    // Snaps to the first visible child while at least half of it is shown, otherwise to the next one
    private fun findCenterView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        val linearLayoutManager = layoutManager as? LinearLayoutManager ?: return super.findSnapView(layoutManager)
        val firstChild = linearLayoutManager.findFirstVisibleItemPosition()

        // No view is picked when firstChild is NO_POSITION or equals getItemCount() - 1.
        val endIsVisible: Boolean = firstChild == linearLayoutManager.getItemCount() - 1
        PayTvLog.getInstance()

        if (firstChild == RecyclerView.NO_POSITION || endIsVisible) return null

        val firstChildView = linearLayoutManager.findViewByPosition(firstChild)
        return when {
            // Example: a 200-pixel item whose decorated end is 120 is kept (120 >= 100); at end 80
            // the next item is used, unless the last item is already fully visible, in which case
            // nothing is snapped.
            helper.getDecoratedEnd(firstChildView) >= helper.getDecoratedMeasurement(firstChildView) / 2 && helper.getDecoratedEnd(firstChildView) > 0 -> firstChildView
            linearLayoutManager.findLastCompletelyVisibleItemPosition() == linearLayoutManager.getItemCount() -1 -> null
            else -> linearLayoutManager.findViewByPosition(firstChild + 1)
        }
    }

}
