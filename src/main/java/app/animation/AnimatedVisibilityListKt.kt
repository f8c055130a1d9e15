/*
 * Renders a list as a column whose items fade and slide in one after another. A single remembered
 * flag starts false, and a one-time effect sets it to true after one second. Every item's
 * AnimatedVisibility watches that flag with its own start delay, so the items cascade in by index.
 * The top padding comes from a config object whose default is built from the theme.
 */
package app.animation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.theme.graphene.GdsThemeTokens
import kotlinx.coroutines.delay

@Composable
fun <T> AnimatedVisibilityList(
    list: List<T>,
    item: @Composable (T) -> Unit,
    modifier: Modifier = Modifier,
    config: AnimatedVisibilityListConfigSize = animatedVisibilityListConfigSize(),
) {
    // Remembered across recompositions, so the cascade runs once per entry into composition, not
    // on each list change.
    var visible by remember { mutableStateOf(false) }

    // The constant key starts the effect once, on first composition; leaving composition cancels
    // it before the flag flips.
    LaunchedEffect(true) {
        delay(1000)
        visible = true
    }

    Column(
        modifier = modifier
            .padding(top = config.topPadding),
    ) {
        // Items added after the flag is true are first composed with visible already true, so they
        // appear without the enter animation.
        list.forEachIndexed { index, element ->
            // Each item starts its animation 200 ms after the previous one.
            val delay =  ((200 * index))
            // Enter and exit share the same 800 ms tween and per-item delay, and the height / 3
            // offset starts the item a third of its height below its place. At index 3 the delay
            // is 600 ms, so that item animates from 1600 to 2400 ms after first composition.
            AnimatedVisibility(
                visible = visible,
                enter = fadeIn(
                    animationSpec = tween(
                        durationMillis = 800,
                        delayMillis = delay,
                    ),
                ) + slideInVertically(
                    animationSpec = tween(
                        durationMillis = 800,
                        delayMillis = delay,
                    ),
                ) { height -> height / 3 },
                exit = fadeOut(
                    animationSpec = tween(
                        durationMillis = 800,
                        delayMillis = delay,
                    ),
                ) + slideOutVertically(
                    animationSpec = tween(
                        durationMillis = 800,
                        delayMillis = delay,
                    ),
                ) { height -> height / 3 },
            ) {
                item(element)
            }
        }
    }
}

/**
 * topPadding falls back to the theme's listTopPadding token when the caller gives none.
 */
@Composable
fun animatedVisibilityListConfigSize(
    topPadding: Dp = GdsThemeTokens.dimensions.listTopPadding,
): AnimatedVisibilityListConfigSize =
    AnimatedVisibilityListConfigSize(
        topPadding = topPadding,
    )
