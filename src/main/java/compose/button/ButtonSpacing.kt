/*
 * Two gap sizes, 16 dp and 8 dp by default, that ButtonRow reads.
 */
package compose.button

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class ButtonSpacing(
    val horizontal: Dp = 16.dp,
    val vertical: Dp = 8.dp,
)
