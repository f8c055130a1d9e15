/*
 * Holds two sizes for CloseButton: the button's box and its drawn icon.
 */
package compose.button

import androidx.compose.ui.unit.Dp

class CloseButtonSizeConfig(
    val iconSize: Dp,
    val touchSize: Dp
)
