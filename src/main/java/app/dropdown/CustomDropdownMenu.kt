/*
 * Shows a popup menu whose items sit in a height-capped, scrollable LazyColumn, and animates it
 * open and closed with scale and fade. A MutableTransitionState follows the expanded flag, and the
 * popup stays composed while either its current or target state is true, so the closing animation
 * can finish first. MenuPositionProvider places the popup and reports the anchor and menu bounds.
 * calculateTransformOrigin turns those bounds into the pivot for the scale, kept in a state that
 * the graphics layer reads.
 */
package app.dropdown

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import kotlin.math.max
import kotlin.math.min
import ui.scrollbar.verticalScrollbar

@Composable
@SuppressWarnings("LongMethod", "CyclomaticComplexMethod")
fun CustomDropdownMenu(
    modifier: Modifier = Modifier,
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    properties: PopupProperties = PopupProperties(focusable = true),
    maxHeight: Dp,
    shape: CornerBasedShape,
    color: Color,
    tonalElevation: Dp = Spacing.spacing,
    shadowElevation: Dp = Spacing.spacing,
    content: LazyListScope.() -> Unit
) {
    val scrollState = rememberLazyListState()
    val expandedStates = remember { MutableTransitionState(false) }
    // Updated on every recomposition. When expanded turns false, currentState stays true until the
    // transition ends, which keeps the popup shown during the exit animation.
    expandedStates.targetState = expanded
    if (expandedStates.currentState || expandedStates.targetState) {
        // Stays at the centre until the position provider first reports bounds.
        val transformOriginState = remember { mutableStateOf(TransformOrigin.Center) }
        val popupPositionProvider = MenuPositionProvider(
            onPositionCalculated = { parentBounds, menuBounds ->
                transformOriginState.value = calculateTransformOrigin(parentBounds, menuBounds)
            }
        )
        Popup(
            onDismissRequest = onDismissRequest,
            popupPositionProvider = popupPositionProvider,
            properties = properties
        ) {
            // Read inside the popup content, so each animation frame recomposes this scope.
            val (scale, alpha) = expandedStates.getOpenCloseAnimationValues()
            Surface(
                modifier = Modifier.graphicsLayer {
                    this.scaleX = scale
                    this.scaleY = scale
                    this.alpha = alpha
                    transformOrigin = transformOriginState.value
                },
                shape = shape,
                color = color,
                tonalElevation = tonalElevation,
                shadowElevation = shadowElevation
            ) {
                // The caller's modifier goes to the list, not the Surface. The scrollbar shares
                // scrollState with the list.
                LazyColumn(
                    modifier = modifier
                        .heightIn(max = maxHeight)
                        .verticalScrollbar(scrollState),
                    state = scrollState,
                    content = content
                )
            }
        }
    }
}

// Pivot of the menu's scale animation, centred on the part of the menu that overlaps its anchor.
private fun calculateTransformOrigin(
    parentBounds: IntRect,
    menuBounds: IntRect
): TransformOrigin {
    // Midpoint of the horizontal overlap, as a fraction of menu width. Example: anchor 100..200,
    // menu 150..350 gives overlap 150..200, midpoint 175, so (175-150)/200 = 0.125. The /2 is
    // integer division.
    val newOriginX: Float = when {
        // If the menu lies wholly right of the anchor, it grows from its left edge. If it lies
        // wholly left, it grows from its right edge.
        menuBounds.left >= parentBounds.right -> 0f
        menuBounds.right <= parentBounds.left -> 1f
        // Avoids dividing by a zero width.
        menuBounds.width == 0 -> 0f
        else ->
            ((max(parentBounds.left, menuBounds.left) + min(parentBounds.right, menuBounds.right)) / 2 -
                menuBounds.left).toFloat() / menuBounds.width
    }
    // Same rule vertically. A menu below its anchor grows from its top.
    val newOriginY: Float = when {
        menuBounds.top >= parentBounds.bottom -> 0f
        menuBounds.bottom <= parentBounds.top -> 1f
        menuBounds.height == 0 -> 0f
        else ->
            ((max(parentBounds.top, menuBounds.top) + min(parentBounds.bottom, menuBounds.bottom)) / 2 -
                menuBounds.top).toFloat() / menuBounds.height
    }
    return TransformOrigin(newOriginX, newOriginY)
}

@Composable
private fun MutableTransitionState<Boolean>.getOpenCloseAnimationValues(): Pair<Float, Float> {
    val transition = updateTransition(transitionState = this, label = null)
    val scale: State<Float> = transition.animateFloat(
        transitionSpec = {
            if (false isTransitioningTo true) {
                tween<Float>(durationMillis = 120, easing = FastOutSlowInEasing)
            } else {
                // When closing, scale holds for 74 ms and then snaps to 0.8 in 1 ms, about when
                // the 75 ms fade ends.
                tween<Float>(durationMillis = 1, delayMillis = 74)
            }
        },
        label = "FloatAnimation"
    ) {
        // An opening menu grows from 80% to full size.
        if (it) 1f else 0.8f
    }

    val alpha: State<Float> = transition.animateFloat(
        transitionSpec = {
            if (false isTransitioningTo true) tween<Float>(durationMillis = 120)
            else tween<Float>(durationMillis = 75)
        },
        label = "FloatAnimation"
    ) {
        if (it) 1f else 0f
    }

    return scale.value to alpha.value
}
