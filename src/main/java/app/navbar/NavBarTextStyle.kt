package app.navbar

import app.style.TextStyle

/**
 * Text style and sizes of a navigation bar.
 *
 * @param textStyle the text style used
 */
class NavBarTextStyle(
    val textStyle: TextStyle,
    val firstSize: Float,
    val secondSize: Float,
    val thirdSize: Float,
) {
}
