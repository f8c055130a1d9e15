/*
 * Adds half-space gaps around list or grid items, dropping the left gap for the first span adapter
 * positions.
 */
package app.ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration constructor(
    space: Int,
    private val span: Int
) : RecyclerView.ItemDecoration() {

    private val halfSpace: Int = space / 2

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Space 15 gives halfSpace 7; with span 3, positions 0 to 2 and NO_POSITION (-1) get no
        // left gap.
        outRect.left = if (parent.getChildAdapterPosition(view) < span) 0 else halfSpace
        outRect.top = halfSpace
        outRect.bottom = halfSpace
        outRect.right = halfSpace
    }
}
