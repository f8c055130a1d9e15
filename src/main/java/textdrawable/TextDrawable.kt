/*
 * Draws a background drawable and then one line of text over it. The background follows the
 * drawable's bounds whenever they change. The text's x comes from the paint's alignment, so align
 * decides both which edge the text is placed at and how Paint anchors it.
 */
package textdrawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

/** A text over a background, aligned to the left, centre or right of its bounds. */
class TextDrawable(
    private val text: String,
    private val background: Drawable,
    textColor: Int,
    textSize: Float
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor
        this.textSize = textSize
        textAlign = Paint.Align.CENTER
    }

    fun align(align: Paint.Align) {
        paint.textAlign = align
        invalidateSelf()
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        background.bounds = bounds
    }

    override fun draw(canvas: Canvas) {
        background.draw(canvas)
        val area = bounds
        // Paint draws LEFT text starting at x and RIGHT text ending at x, so x must be the
        // matching edge.
        val x = when (paint.textAlign) {
            Paint.Align.LEFT -> area.left.toFloat()
            Paint.Align.RIGHT -> area.right.toFloat()
            else -> area.exactCenterX()
        }
        // Centres the text vertically: ascent is negative, so with ascent -20 and descent 5 the
        // baseline sits 7.5 px below the centre.
        val y = area.exactCenterY() - (paint.descent() + paint.ascent()) / 2
        canvas.drawText(text, x, y, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        background.alpha = alpha
    }

    /**
     * The colour filter reaches the text only, while alpha reaches both the text and the
     * background.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Always reports translucent, whatever the background or alpha.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
