/*
 * Draws a row of page-indicator dots over a RecyclerView, centred horizontally in a strip reserved
 * below each item. getItemOffsets reserves the strip, and onDrawOver paints one inactive dot per
 * adapter item. It then reads the first visible position and how far its view has scrolled off to
 * the left, and slides one active dot between that position's dot and the next. Both draw helpers
 * share one Paint and set its colour before drawing, so the highlight drawn second covers the
 * inactive row.
 */
package app.ui.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import kotlin.math.max
import com.melvero.mca.go.R

class DotIndicatorDecoration : RecyclerView.ItemDecoration(), KoinComponent {

    /**
     * All five values are resolved from the Context registered in Koin while the decoration is
     * being constructed, so Koin must already be started.
     */
    private val activeColor: Int = get<Context>().getColor(R.color.dot_active)
    private val inactiveColor: Int = get<Context>().getColor(R.color.dot_inactive)
    private val bottomSpacing: Int = get<Context>().resources.getDimensionPixelSize(R.dimen.dot_bottom_padding)
    private val dotSize: Int = get<Context>().resources.getDimensionPixelSize(R.dimen.dot_size)
    private val dotSpacing: Int = get<Context>().resources.getDimensionPixelSize(R.dimen.dot_spacing)

    private val paint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    private val interpolator: Interpolator = AccelerateDecelerateInterpolator()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = bottomSpacing
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        val adapter = parent.adapter
        val itemCount = adapter?.itemCount ?: 0

        // With no adapter itemCount is 0, and max keeps the spacing term at 0 instead of going
        // negative. Example: 3 items, dotSize 10 and dotSpacing 6 give 30 + 12 = 42, so in a 400
        // px wide list startX = 179.
        val totalWidth = itemCount * dotSize + max(0, itemCount - 1) * dotSpacing
        val startX = (parent.width - totalWidth) / 2f
        // Vertical centre of the bottomSpacing strip that getItemOffsets reserves below the items.
        val posY = parent.height - (bottomSpacing / 2f)

        // Draw background dots first
        drawDots(c, startX, posY, itemCount)

        // Get LayoutManager to find the active page
        val layoutManager = parent.layoutManager as LinearLayoutManager?
        val activePosition = layoutManager?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION

        // The cast above requires a LinearLayoutManager or no layout manager at all. The first
        // visible item counts as the active page; with no items or no laid-out view nothing is
        // highlighted.
        if (activePosition != RecyclerView.NO_POSITION) {
            val activeView = layoutManager?.findViewByPosition(activePosition)
            if (activeView != null) {
                // Calculate offset of the active view relative to the recycler view
                val viewLeft = activeView.left
                // Example: a 1000 px wide view with left = -250 gives drawOffset 250 and a raw
                // ratio of 0.25, which the accelerate-decelerate curve maps to about 0.146.
                val viewWidth = activeView.width.toFloat()
                val drawOffset = viewLeft * -1 // Invert because moving left means positive offset

                // Calculate progress (0.0 to 1.0)
                val progress = interpolator.getInterpolation(drawOffset.toFloat() / viewWidth)

                // Draw highlighting dot
                drawHighlightDot(c, startX, posY, activePosition, progress)
            }
        }
    }

    private fun drawDots(canvas: Canvas, startX: Float, posY: Float, itemCount: Int) {
        paint.color = inactiveColor
        var currentX = startX
        // Dot centres start at startX and sit one step apart, the same positions drawHighlightDot
        // computes.
        val totalStep = dotSize + dotSpacing

        for (i in 0 until itemCount) {
            canvas.drawCircle(currentX, posY, dotSize / 2f, paint)
            currentX += totalStep
        }
    }

    private fun drawHighlightDot(
        canvas: Canvas,
        startX: Float,
        posY: Float,
        activePosition: Int,
        positionOffset: Float
    ) {
        paint.color = activeColor

        // Base position of the active dot
        val currentDotX = startX + (activePosition * (dotSize + dotSpacing))

        // Interpolate position towards next dot if scrolling
        // positionOffset goes 0 -> 1 as we scroll to next page
        val nextDotX = currentDotX + (dotSize + dotSpacing)
        // Example: activePosition 1, startX 179 and a step of 16 give currentDotX 195; a progress
        // of 0.146 moves the dot to about 197.3.
        val targetX = currentDotX + ((nextDotX - currentDotX) * positionOffset)

        canvas.drawCircle(targetX, posY, dotSize / 2f, paint)
    }
}
