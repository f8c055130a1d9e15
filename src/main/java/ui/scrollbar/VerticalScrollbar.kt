package ui.scrollbar

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.graphene.GraphenePalette

/**
 * Draws a vertical scrollbar over the content of a lazy list driven by [state].
 * The bar fades in while scrolling and is not drawn when all items are visible.
 * [width] is the thickness of the bar and [endPadding] its distance from the end edge.
 */
fun Modifier.verticalScrollbar(
    state: LazyListState,
    width: Dp = 4.dp,
    endPadding: Dp = 0.dp
) = composed {
    // Fades in over 100 ms when scrolling starts and out over 300 ms after it stops.
    val alpha by animateFloatAsState(
        targetValue = if (state.isScrollInProgress) 1f else 0f,
        animationSpec = tween(durationMillis = if (state.isScrollInProgress) 100 else 300)
    )
    val visibleItemsCount by remember {
        derivedStateOf {
            // A first item scrolled partly off is not counted: 6 visible with a nonzero offset
            // gives 5.
            state.layoutInfo.visibleItemsInfo.size - if (state.firstVisibleItemScrollOffset == 0) 0 else 1
        }
    }
    val isShowingAllItems by remember {
        // An empty list counts as showing all items, so the division by the total below never runs
        // with zero.
        derivedStateOf { visibleItemsCount == state.layoutInfo.totalItemsCount }
    }

    drawWithContent {
        drawContent()

        // alpha > 0 keeps the bar drawn through the fade-out after scrolling ends.
        if ((state.isScrollInProgress || alpha > 0f) && !isShowingAllItems) {
            // Treats all items as equal height: 1000 px over 50 items gives 20 px each.
            val itemHeight = size.height / state.layoutInfo.totalItemsCount
            val scrollbarHeight = itemHeight * visibleItemsCount
            // Fraction of the first item scrolled away: offset 30 of a 60 px item gives 0.5.
            val scrolledItems = state.firstVisibleItemScrollOffset.toFloat() / (state.layoutInfo.visibleItemsInfo.getOrNull(0)?.size ?: 0)
            // Index 10 plus 0.5 at 20 px per item puts the bar's top at 210 px.
            val scrollbarOffsetY = (state.firstVisibleItemIndex + scrolledItems) * itemHeight

            drawRoundRect(
                color = GraphenePalette.grey7,
                topLeft = Offset(size.width - width.toPx() - endPadding.toPx(), scrollbarOffsetY),
                size = Size(width.toPx(), scrollbarHeight),
                cornerRadius = CornerRadius(4f, 4f),
                alpha = alpha
            )
        }
    }
}
