package app.player.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * innerSpacing is the full gap between neighbours, split in two. An odd value loses a pixel, e.g.
 * 9 gives 4 + 4.
 */
class SpacingItemDecoration(
    private val innerSpacing: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val itemPosition: Int = parent.getChildAdapterPosition(view)

        // Half the spacing on each inner side, none on the outer sides of the first and last items
        outRect.left = if (itemPosition == 0) 0 else innerSpacing / 2
        // A single item gets zero on both sides.
        outRect.right = if (itemPosition == state.itemCount - 1) 0 else innerSpacing / 2
    }
}
