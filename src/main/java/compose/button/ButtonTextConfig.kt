package compose.button

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/**
 * Sizes of a Button: its text style, height and minimum width, side padding, icon size and the gap
 * between icon and text.
 */
class ButtonTextConfig(
    val textStyle: TextStyle,
    val height: Dp,
    val minWidth: Dp,
    val horizontalPadding: Dp,
    val iconSize: Dp,
    val iconSpacing: Dp
)
