/*
 * Holds the text, size, color, underline flag and click action for one link-style button.
 */
package ui.button

import compose.button.ButtonColor
import compose.button.ButtonLinkSize

data class ButtonLinkData(
    val onClick: () -> Unit,
    val text: String,
    val type: ButtonLinkSize,
    val colorType: ButtonColor,
    val underline: Boolean
)
