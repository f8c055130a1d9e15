/*
 * Adds top spacing above the last adapter item so that it sits at the bottom of the RecyclerView
 * when the rows above it are shorter than the view. The spacing is the parent height minus the
 * estimated height of those rows and of the last item, floored at zero. If the last view is still
 * unmeasured after a structure change, it is pushed far down and a posted adapter refresh
 * recomputes the offsets once it has a height.
 */
package app.ui.selection

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil
import kotlin.math.min

internal class GridFooterDecoration(
    private val numColumns: Int,
    private val spacing: Int,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val adapter = parent.adapter
        val itemCount = adapter?.itemCount
        if (itemCount != null && isLastItem(parent, view, itemCount)) {
            // The real offset is not computed here, because a zero height would leave the footer
            // out of footerSpace.
            if (view.height == 0 && state.didStructureChange()) {
                padFooter(outRect, view, parent)
                return
            }
            // The indexed assignment calls Rect.set(left, top, right, bottom), so only the top
            // offset is non-zero.
            outRect[0, footerOffset(parent, view, itemCount), 0] = 0
        }
    }

    private fun footerOffset(
        parent: RecyclerView,
        footerView: View,
        itemCount: Int,
    ): Int {
        // Example: a parent of 1000 and a footer space of 408 give a top offset of 592. Taller
        // content gives a negative value, which becomes 0.
        val height: Int = parent.height - footerSpace(parent, footerView, itemCount)
        if (height < 0) {
            return 0
        }
        return height
    }

    // The footer has not been measured yet: push it down and lay out again once it has a height.
    private fun padFooter(
        outRect: Rect,
        footerView: View,
        parent: RecyclerView,
    ) {
        outRect[0, 5000, 0] = 0
        footerView.post { refreshAdapter(parent) }
    }

    private fun refreshAdapter(view: RecyclerView) {
        // Rebinding every item triggers another layout pass, so getItemOffsets runs again with the
        // measured height.
        view.adapter?.notifyDataSetChanged()
    }

    private fun isLastItem(
        parent: RecyclerView,
        view: View,
        itemCount: Int,
    ): Boolean = parent.getChildAdapterPosition(view) == itemCount - 1

    private fun footerSpace(
        parent: RecyclerView,
        footerView: View,
        itemCount: Int,
    ): Int {
        parent.getChildAt(0).let {
            // Counts the rows as ceil(min(childCount - 1, itemCount) / numColumns), each one
            // first-child height plus spacing on both sides. Example: 3 columns, 8 children, 20
            // items, a height of 100, spacing of 8 and a footer of 60 give min(7, 20) = 7 and 3
            // rows, so 3 * 116 + 60 = 408.
            val rowCount: Int =
                ceil(min((parent.childCount - 1).toDouble(), itemCount.toDouble()) / numColumns).toInt()
            return rowCount * (it.height + spacing * 2) + footerView.height
        }
    }
}
