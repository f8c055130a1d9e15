/*
 * Holds the text style and the dimensions that ButtonOB reads for height, corners and border.
 */
package compose.button

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

class ButtonSizeConfig(
    val textStyle: TextStyle,
    val height: Dp,
    val minHeight: Dp,
    val paddingStart: Dp,
    val borderWidth: Dp
)
