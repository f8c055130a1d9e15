/*
 * Holds four dialog padding values, with defaults of 56 dp on top and 32 dp on each other side.
 */
package app.ui.modal

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class DialogPadding(
    private val top: Dp = 56.dp,
    private val start: Dp = 32.dp,
    private val end: Dp = 32.dp,
    private val bottom: Dp = 32.dp
) {
    fun getTop(): Dp = top
    fun getStart(): Dp = start
    fun getEnd(): Dp = end
    fun getBottom(): Dp = bottom
}
