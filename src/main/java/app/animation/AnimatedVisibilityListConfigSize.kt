/*
 * Holds the top padding that AnimatedVisibilityList applies above its column.
 */
package app.animation

import androidx.compose.ui.unit.Dp

data class AnimatedVisibilityListConfigSize(
    val topPadding: Dp,
)
