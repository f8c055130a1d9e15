package grid

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Side margins of the layout grid and the width left between them. */
class GridMargins(val start: Dp, val end: Dp, val contentWidth: Dp)

/**
 * The grid's margins for the current screen: 16dp on each side on compact (phone) screens, 64dp
 * on wider ones.
 */
@Composable
fun gridMargins(compact: Boolean): GridMargins {
    val margin = if (compact) 16.dp else 64.dp
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    return GridMargins(margin, margin, (screenWidth - margin * 2).coerceAtLeast(0.dp))
}
