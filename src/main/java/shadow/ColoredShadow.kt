/*
 * Paints a blurred, rounded shadow behind a composable. Inside drawBehind it builds a Compose
 * Paint and sets the colour and blur on the framework paint beneath it. It then draws one round
 * rect on the canvas that covers the content's size plus the spread, shifted by the offsets.
 */
package shadow

import android.graphics.BlurMaskFilter
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Draws a shadow of [color] behind the content: a rounded rectangle ([cornerRadius]) grown by
 * [spread] on every side and blurred by [blurRadius], moved by [offsetX]/[offsetY].
 */
fun Modifier.coloredShadow(
    color: Color,
    blurRadius: Dp,
    cornerRadius: Dp,
    offsetX: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    spread: Dp = 0.dp,
): Modifier = drawBehind {
    drawIntoCanvas { canvas ->
        val paint = Paint()
        paint.asFrameworkPaint().apply {
            this.color = color.toArgb()
            // With a blur of 0 dp no mask filter is set, so the shape is drawn with hard edges.
            if (blurRadius > 0.dp) {
                maskFilter = BlurMaskFilter(blurRadius.toPx(), BlurMaskFilter.Blur.NORMAL)
            }
        }
        val spreadPx = spread.toPx()
        // Each side moves out by spreadPx and then by the offset: a 100×50 px box with a 4 px
        // spread and offsetY 2 px gives left -4, top -2, right 104 and bottom 56.
        canvas.drawRoundRect(
            left = -spreadPx + offsetX.toPx(),
            top = -spreadPx + offsetY.toPx(),
            right = size.width + spreadPx + offsetX.toPx(),
            bottom = size.height + spreadPx + offsetY.toPx(),
            radiusX = cornerRadius.toPx(),
            radiusY = cornerRadius.toPx(),
            paint = paint,
        )
    }
}
