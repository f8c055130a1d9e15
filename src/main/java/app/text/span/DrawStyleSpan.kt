/*
 * Translates a Compose DrawStyle into TextPaint settings each time the text is drawn. Fill only
 * switches the paint to FILL. Stroke switches it to STROKE and copies width, miter, join, cap and
 * path effect, using private mappers from the Compose cap and join values to Paint enums.
 */
package app.text.span

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asAndroidPathEffect
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * Custom span that applies a [DrawStyle] to the text paint.
 *
 * This allows text to be drawn filled, or stroked with the stroke's width, miter, join, cap and path effect.
 */
class DrawStyleSpan(
    private val drawStyle: DrawStyle
) : CharacterStyle(), UpdateAppearance {

    override fun updateDrawState(textPaint: TextPaint?) {
        if (textPaint != null) {
            when (val style = drawStyle) {
                // Fill changes only the style, so any stroke width, join or path effect already on
                // the paint stays there.
                Fill -> {
                    textPaint.style = Paint.Style.FILL
                }
                is Stroke -> {
                    textPaint.style = Paint.Style.STROKE
                    textPaint.strokeWidth = style.width
                    textPaint.strokeMiter = style.miter
                    textPaint.strokeJoin = style.join.toStrokeJoin()
                    textPaint.strokeCap = style.cap.toStrokeCap()
                    // A null path effect clears any earlier path effect on the paint.
                    textPaint.pathEffect = style.pathEffect?.asAndroidPathEffect()
                }
            }
        }
    }

    /**
     * Unmatched caps fall back to BUTT, the Paint default.
     */
    private fun StrokeCap.toStrokeCap(): Paint.Cap = when {
        this == StrokeCap.Butt -> Paint.Cap.BUTT
        this == StrokeCap.Round -> Paint.Cap.ROUND
        this == StrokeCap.Square -> Paint.Cap.SQUARE
        else -> Paint.Cap.BUTT
    }

    /**
     * Unmatched joins fall back to MITER, the Paint default.
     */
    private fun StrokeJoin.toStrokeJoin(): Paint.Join = when {
        this == StrokeJoin.Miter -> Paint.Join.MITER
        this == StrokeJoin.Round -> Paint.Join.ROUND
        this == StrokeJoin.Bevel -> Paint.Join.BEVEL
        else -> Paint.Join.MITER
    }
}
