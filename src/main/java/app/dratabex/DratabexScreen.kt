/*
 * Shows a DrataBexContent as a modal dialog, passing its icon, texts, buttons and UI event handler
 * straight through.
 */
package app.dratabex

import androidx.compose.runtime.Composable
import app.ui.modal.Dialog
import compose.button.ButtonType
import ixvabex.DrataBexContent
import ui.button.ButtonData

private val actions = arrayListOf(
    ButtonData(
        type = ButtonType.PRIMARY,
        onClick = { },
        text = "Entendido"
    )
)

@Composable
fun DratabexScreen(drataBex: DrataBexContent, isTablet: Boolean) {
    val dratabex = drataBex
    // Phones get the compact dialog; tablets get the full one.
    Dialog(
        icon = dratabex.imageRes,
        title = dratabex.title,
        description = dratabex.description,
        isCompact = !isTablet,
        onUiEvent = dratabex.onUiEvent,
        buttons = dratabex.buttons
    )
}
