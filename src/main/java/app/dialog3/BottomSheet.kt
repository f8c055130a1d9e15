package app.dialog3

import bottomsheet.BottomSheetType
import ui.button.ButtonData as ButtonStability

/**
 * Only the callback, type, title and description are required; the sheet opens full screen unless
 * told otherwise.
 */
data class BottomSheet(
    val onDismiss: () -> Unit,
    val type: BottomSheetType,
    val title: String,
    val description: String,
    val image: Int? = null,
    val secondaryText: String? = null,
    val button1: ButtonStability? = null,
    val button2: ButtonStability? = null,
    val isSheetFullScreen: Boolean = true,
)
