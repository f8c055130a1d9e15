package app.dropdown

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

@Immutable
internal class MenuPositionProvider(
    private val onPositionCalculated: (IntRect, IntRect) -> Unit
) : PopupPositionProvider {
    @SuppressWarnings("MagicNumber")
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset {
        // Compute horizontal position.
        val leftToRight = layoutDirection == LayoutDirection.Ltr
        val leftToRightCalc = listOf(
            anchorBounds.left,
            anchorBounds.right - popupContentSize.width,
            // If the anchor starts outside of the window on the left, align to the window's left edge.
            // Otherwise, align the popup's end with the window's right edge.
            if (anchorBounds.left < 0) 0 else windowSize.width - popupContentSize.width,
        )

        val rightToLeftCalc = listOf(
            anchorBounds.right - popupContentSize.width,
            anchorBounds.left,
            // If the anchor ends inside the window, align to the window's left edge.
            // Otherwise, align the popup's end with the window's right edge.
            if (anchorBounds.right <= windowSize.width) 0 else windowSize.width - popupContentSize.width,
        )

        // The first candidate that lies fully inside the window wins. If none fits, the RTL
        // default of the anchor's right edge minus the menu width is used in both directions.
        val x = if (leftToRight) {
            leftToRightCalc.firstOrNull {
                it >= 0 && it + popupContentSize.width <= windowSize.width
            }
        } else {
            rightToLeftCalc.firstOrNull {
                it >= 0 && it + popupContentSize.width <= windowSize.width
            }
        } ?: rightToLeftCalc.first()

        // Compute vertical position.
        val toBottom = anchorBounds.bottom
        val toTop = anchorBounds.top - popupContentSize.height
        val toCenter = anchorBounds.top - popupContentSize.height / 2
        val toDisplayBottom = windowSize.height - popupContentSize.height
        // Candidates are tested against the window top and bottom. If none passes, the menu is placed
        // above the anchor.
        val y = listOf(toBottom, toTop, toCenter, toDisplayBottom).firstOrNull {
            it >= 0 && it + popupContentSize.height <= windowSize.height
        } ?: toTop

        // Reports the rect actually chosen, which the menu uses as the pivot for its scale
        // animation.
        onPositionCalculated(
            anchorBounds,
            IntRect(x, y, x + popupContentSize.width, y + popupContentSize.height)
        )

        return IntOffset(x, y)
    }
}
