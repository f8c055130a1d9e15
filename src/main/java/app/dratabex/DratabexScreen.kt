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

/**
 * Visibility is controlled by the caller. The icon, texts, buttons and event handler all come from
 * the given content.
 */
@Composable
fun DratabexScreen(dratabex: DrataBexContent, visible: Boolean) {
    Dialog(
        icon = dratabex.imageRes,
        title = dratabex.title,
        message = dratabex.description,
        isVisible = visible,
        onUiEvent = dratabex.onUiEvent,
        buttons = dratabex.buttons
    )
}
