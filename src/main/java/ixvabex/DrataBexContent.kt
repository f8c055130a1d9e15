package ixvabex

import androidx.annotation.DrawableRes
import app.ui.modal.UiEvent
import ui.button.ButtonData

/**
 * What the co-watch authorization dialog shows: its icon, title, description and buttons, and
 * where its UI events go.
 */
data class DrataBexContent(
    @DrawableRes val imageRes: Int,
    val onUiEvent: (UiEvent) -> Unit,
    val title: String,
    val description: String,
    val buttons: List<ButtonData>
)
