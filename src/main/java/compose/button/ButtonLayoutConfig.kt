/*
 * Groups a text style with seven unnamed padding distances, all fixed at construction.
 */
package compose.button

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

class ButtonLayoutConfig(
    val textStyle: TextStyle,
    val paddingA: Dp,
    val paddingB: Dp,
    val paddingC: Dp,
    val paddingD: Dp,
    val paddingE: Dp,
    val paddingF: Dp,
    val paddingG: Dp
)
