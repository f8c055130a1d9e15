package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing between the buttons of a two-column button grid: a gap under every row but the last,
 * and half a gap on each inner side of the buttons that share a row.
 */
class SpacingDecoration(
    private val spacing: Int,
    private val numOfButtons: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val params = view.layoutParams as? GridLayoutManager.LayoutParams
        val spanSize = params?.spanSize ?: 1
        if (spanSize == 1) {
            // The left button of a shared row gets its right half gap, the right one its left.
            if (params?.spanIndex == 0) outRect.right = spacing / 2 else outRect.left = spacing / 2
        }
        if (position < numOfButtons - 1 && !(spanSize == 1 && position == numOfButtons - 2 && params?.spanIndex == 0)) {
            outRect.bottom = spacing
        }
    }
}
