/*
 * Sticky footer content, with an empty title and no buttons until set.
 */
package app.activity

import ui.button.ButtonRowType

data class FooterStickyUiState(
    val title: String = "",
    val buttons: List<ButtonRowType.Button> = emptyList()
)
