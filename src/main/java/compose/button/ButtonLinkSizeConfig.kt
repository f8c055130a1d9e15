/*
 * Holds ButtonLink's two text styles, fixed height and horizontal padding, all read-only.
 */
package compose.button

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

class ButtonLinkSizeConfig(
    val textStyleMedium: TextStyle,
    val textStyleLarge: TextStyle,
    val height: Dp,
    val horizontalPadding: Dp,
)
