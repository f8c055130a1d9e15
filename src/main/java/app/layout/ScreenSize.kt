package app.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The given fractions of the screen: first of its width, second of its height.
 */
@Composable
fun screenSizeFraction(widthFraction: Float, heightFraction: Float): Pair<Dp, Dp> {
    val configuration = LocalConfiguration.current
    return Pair(
        (configuration.screenWidthDp * widthFraction).dp,
        (configuration.screenHeightDp * heightFraction).dp,
    )
}
