package dimension

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Width and padding of a feedback message: narrower with tighter padding on compact (phone-sized)
 * screens.
 */
class FeedbackDimensionsProvider(isCompact: Boolean) {
    val width: Dp = if (isCompact) 328.dp else 480.dp
    val start: Dp = if (isCompact) 16.dp else 24.dp
    val end: Dp = start
    val top: Dp = if (isCompact) 32.dp else 48.dp
    val bottom: Dp = top
}
