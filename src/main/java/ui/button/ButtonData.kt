/*
 * Holds the settings for one regular button, which ToButton renders.
 */
package ui.button

import compose.button.ButtonType

data class ButtonData(
    val type: ButtonType,
    val onClick: () -> Unit,
    val text: String? = null,
    val icon: Int? = null,
    val enabled: Boolean = true,
    val minWidth: Boolean = true
)
