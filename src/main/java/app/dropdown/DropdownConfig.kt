/*
 * Groups a dropdown's width, spacings and shapes, with separate shapes for the collapsed button,
 * the expanded button and the expanded content.
 */
package app.dropdown

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

internal data class DropdownConfig
@SuppressWarnings("LongParameterList")
constructor(
    val shrinkButtonShape: Shape,
    val expandedButtonShape: Shape,
    val expandedContentShape: CornerBasedShape,
    val width: Dp,
    val verticalSpacing: Dp,
    val spaceBetweenIconAndText: Dp,
    val spaceBetweenTextAndExpandedIcon: Dp,
    val spaceBetweenButtonAndExpanded: Dp,
)
