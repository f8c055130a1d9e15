package app.navbar

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/**
 * Text style and sizes of a navigation bar.
 *
 * @param textStyle the text style used
 */
class NavBarTextStyle(
    val textStyle: TextStyle,
    val firstSize: Dp,
    val secondSize: Dp,
    val thirdSize: Dp,
) {
}
