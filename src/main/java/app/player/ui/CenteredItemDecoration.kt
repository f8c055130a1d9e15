/*
 * Pads the outer side of the first and last items by half the spare width, so either end item can
 * sit centred in the parent.
 */
package app.player.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CenteredItemDecoration(private var itemWidth: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val itemPosition = parent.getChildAdapterPosition(view)
        val totalWidth = parent.layoutParams.width
        // Uses the parent's layout-params width, not its measured width; e.g. 1080 and item 400
        // give (1080 - 400) / 2 = 340.
        val padding = (totalWidth - itemWidth) / 2

        // First Item
        if (itemPosition == 0) {
            outRect.left = padding
        } else if (itemPosition == (state.itemCount - 1)) {
            // Last Item
            outRect.right = padding
        }
    }
}
