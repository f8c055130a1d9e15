/*
 * Bundles display data, a button list and a UiEvent callback into one immutable value, and its
 * equality includes the callback.
 */
package ixvabex

import app.ui.modal.UiEvent
import ui.button.ButtonData

data class DrataBex(
    val image: Int,
    val onUiEvent: (UiEvent) -> Unit,
    val title: String,
    val description: String,
    val buttons: List<ButtonData>
)
