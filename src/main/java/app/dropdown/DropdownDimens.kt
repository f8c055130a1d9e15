package app.dropdown

import androidx.compose.ui.unit.dp

/** Sizes of the dropdown button and its menu. */
internal object DropdownDimens {
    val cornerRadius = 4.dp
    val defaultWidth = 240.dp
    val foldedWidth = 180.dp
    val iconSize = 24.dp
    val menuMaxHeight = 320.dp
}
