package compose.button

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/**
 * Holds a text style, four side paddings and a spacing, all in Dp.
 */
class ButtonTextConfig(
    val textStyle: TextStyle,
    val startPadding: Dp,
    val endPadding: Dp,
    val topPadding: Dp,
    val bottomPadding: Dp,
    val spacing: Dp
)
