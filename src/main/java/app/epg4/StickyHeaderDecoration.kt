/*
 * Draws the current section header over the top of a RecyclerView. Each onDrawOver pass inflates
 * and binds the header for the topmost item through HeaderAdapter and measures it. It then pins
 * the header at the top, or shifts it up when a following header row reaches its bottom edge. The
 * measured height and the pinned state are kept for getHeaderOffset.
 */
package app.epg4

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Sticky Header for RecyclerView implementations
 */
class StickyHeaderDecoration(private val callbacks: HeaderAdapter): RecyclerView.ItemDecoration() {

    /**
     * True only when the last draw pinned the header at the top, and false when it was pushed.
     */
    private var stuck = false
    private var stickyHeaderHeight = 0

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        val topChild = parent.getChildAt(0) ?: return
        val topChildPosition = parent.getChildAdapterPosition(topChild)

        // NO_POSITION means the child has no adapter position.
        if (topChildPosition == RecyclerView.NO_POSITION)
            return

        // A negative result means the top item has no header, so nothing is drawn.
        val headerPos = callbacks.getHeaderPositionForItem(topChildPosition)
        if (headerPos < 0)
            return

        // A fresh header is inflated and bound on every pass, and it is measured before the
        // contact search, which reads header.bottom and stickyHeaderHeight.
        val currentHeader = createHeaderView(headerPos, parent)
        measureAndLayoutHeader(parent, currentHeader)
        val childInContact = findChildAtContactPoint(parent, currentHeader.bottom, headerPos)
        if (childInContact != null && callbacks.isHeaderPosition(parent.getChildAdapterPosition(childInContact)))
        {
            stuck = false
            drawPushedHeader(canvas, currentHeader, childInContact)
            return
        }

        stuck = true
        drawFixedHeader(canvas, currentHeader)
    }

    private fun findChildAtContactPoint(parent: RecyclerView, contactPoint: Int, currentHeaderPos: Int): View? {
        val childCount = parent.childCount
        for (index in 0 until childCount) {
            val child = parent.getChildAt(index)
            var yOffset = 0

            // For header rows, yOffset is the sticky height minus the row height, e.g. 50 - 40 =
            // 10, so a row below the top counts as touching sooner.
            if (currentHeaderPos != index && callbacks.isHeaderPosition(parent.getChildAdapterPosition(child)))
            {
                yOffset = (stickyHeaderHeight - child.height)
            }

            val childBottom = if (child.top > 0) child.bottom + yOffset else child.bottom

            // The first child whose top is at or above the contact point and whose bottom is below
            // it wins, e.g. contact 50 matches a child spanning 30 to 90.
            if (childBottom > contactPoint && (child.top <= contactPoint))
            {
                return child
            }
        }

        return null
    }

    private fun drawFixedHeader(canvas: Canvas, header: View) {
        canvas.save()
        canvas.translate(0f, 0f)
        header.draw(canvas)
        canvas.restore()
    }

    private fun drawPushedHeader(canvas: Canvas, currentHeader: View, nextHeader: View) {
        // Puts the header's bottom on the next header's top, e.g. a top of 30 and a height of 50
        // give -20.
        val newOffsetY = (nextHeader.top.toFloat() - currentHeader.height)
        canvas.save()
        canvas.translate(0f, newOffsetY)
        currentHeader.draw(canvas)
        canvas.restore()
    }

    private fun measureAndLayoutHeader(parent: ViewGroup, header: View) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)

        var childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, 0 /* parent padding */, header.layoutParams.width)
        var childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, header.layoutParams.height)
        header.measure(childWidthSpec, childHeightSpec)

        stickyHeaderHeight = header.measuredHeight
        val w = header.measuredWidth
        header.layout(0, 0, w, stickyHeaderHeight)
    }

    private fun createHeaderView(headerPosition: Int, parent: RecyclerView?): View {
        val layoutResId: Int = callbacks.getHeaderLayoutId()
        val header = LayoutInflater.from(parent?.context).inflate(layoutResId, parent, false)
        callbacks.bindHeader(header, headerPosition)
        return header
    }

    interface HeaderAdapter {
        fun getHeaderPositionForItem(itemPosition: Int): Int
        fun getHeaderLayoutId(): Int
        fun bindHeader(headerView: View, headerPosition: Int)
        fun isHeaderPosition(itemPosition: Int): Boolean
    }

    /**
     * Returns the pinned header's height, or 0 while the header is pushed or before any draw.
     */
    fun getHeaderOffset(): Int {
        if (stuck)
            return stickyHeaderHeight
        return 0
    }
}
