/*
 * Lays out children in a horizontal row and, after each scroll and each completed layout, scales
 * and fades every visible child by its distance from the row's centre. Children close enough to
 * stay above the threshold keep their computed scale, matching alpha and a visible view_no_bg
 * view, and fire the centred callback. All others snap to the minimum scale and nearly vanish.
 * Each child is also translated toward the centre to close the gaps left by shrinking.
 */
package com.melvero.mca.go.player.ui.layoutManager

import app.channel3.makeInvisible
import app.channel3.makeVisible

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melvero.mca.go.R
import kotlin.math.roundToInt

class ProminentLayoutManager(context: Context
                             ,private val minScaleDistanceFactor: Float = 1f
                             ,private val scaleDownBy: Float = 0.32f
                             ,private val scaleThreshold : Float = 0.95f
                             ,private val callbackItemCentered: () -> Unit): LinearLayoutManager(context, HORIZONTAL, false) {

    private fun applyScaleEffect() {
        val mid = width / 2.0f
        val distToChangeForScale: Float = mid * minScaleDistanceFactor

        val fullScale = 1.0f
        val minScale: Float = fullScale - scaleDownBy
        var posPartialSum = 0.0f

        (0 until childCount).forEach { index ->
            val child = getChildAt(index)!!
            val childMidPoint = (child.left + child.right) / 2.0f
            val distanceFromCenter = Math.abs(childMidPoint - mid)
            // With defaults, a child one tenth of half the width from centre gives 0.1, so
            // scaleValue is 1 − 0.32 × 0.1 = 0.968, above 0.95. Past about 0.156 of half the width
            // it falls into the minimum branch.
            val scale = (distanceFromCenter / distToChangeForScale).coerceAtMost(1f)
            val scaleValue = fullScale - scaleDownBy * scale

            val noBgView = child.findViewById<View>(R.id.view_no_bg)
            if (scaleValue > scaleThreshold) {
                // This runs once for each child above the threshold, so one pass can call it
                // several times or not at all.
                callbackItemCentered.invoke()
                child.scaleX = scaleValue
                child.scaleY = scaleValue
                child.alpha = scaleValue
                noBgView?.makeVisible()

            } else {
                child.scaleX = minScale
                child.scaleY = minScale
                // Since scaleValue is at most 0.95 here, alpha stays at or below about 0.14.
                child.alpha = (scaleValue * 0.15).toFloat()
                noBgView?.makeInvisible()
            }

            // Shift the child towards the centre by half of the width lost through scaling
            val dx = (if (childMidPoint > mid) -1 else 1) * child.width * (fullScale - scaleValue) / 2.0f
            // dx uses scaleValue, not minScale, even when minScale was applied. A child 300 wide at 0.84 gives
            // |dx| = 24.
            child.translationX = posPartialSum + dx

            // Only children left of centre get a positive dx, and the child before such a child is
            // pushed right by twice dx.
            if (dx > 0f && index >= 1) {
                // Move the previous child along with this one
                val previous = getChildAt(index - 1)!!
                previous.translationX += 2 * dx
                posPartialSum = 0f
            } else if (dx < 0f) {
                // Carry the shift over to the next child
                posPartialSum = 2 * dx
            } else {
                posPartialSum = 0f
            }
        }

    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler,
                                      state: RecyclerView.State): Int {
        // The scroll itself happens in the superclass, and the effect is then reapplied to the
        // moved children.
        val linkScroll = super.scrollHorizontallyBy(dx, recycler, state)

        if (orientation == HORIZONTAL) {
            applyScaleEffect()
        }
        return linkScroll
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        applyScaleEffect()
    }

    override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
        // For a 1000 px wide list with the default 0.32, this requests 1471 px (1000 / 0.68).
        return (width/(1-scaleDownBy)).roundToInt()
    }
}
