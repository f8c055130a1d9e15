/*
 * Describes a bottom sheet's content, image and buttons, with a dismissal callback; only
 * onDismiss, type, title and description are required.
 */
package app.dialog3

import bottomsheet.BottomSheetType
import ui.button.ButtonData

data class BottomSheet(
    val onDismiss: () -> Unit,
    val type: BottomSheetType,
    val title: String,
    val description: String,
    val image: Int? = null,
    val secondaryText: String? = null,
    val primaryButton: ButtonData? = null,
    val secondaryButton: ButtonData? = null,
    val isSheetFullScreen: Boolean = true,
)
