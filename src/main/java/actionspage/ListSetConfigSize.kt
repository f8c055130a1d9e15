/*
 * Carries the single top padding that ListSetView applies above its column.
 */
package actionspage

import androidx.compose.ui.unit.Dp

data class ListSetConfigSize(
    val topPadding: Dp,
)
