/*
 * Snackbar state; the defaults give a hidden, empty message in the palette's error color.
 */
package app.preferences.viewmodels

import androidx.compose.ui.graphics.Color
import app.theme.graphene.GraphenePalette

data class SnackbarContent(
    val message: String = "",
    val color: Color = GraphenePalette.error,
    val isVisible: Boolean = false,
)
