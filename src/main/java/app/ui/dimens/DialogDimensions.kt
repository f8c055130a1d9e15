package app.ui.dimens

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Height of a modal dialog's content and its side insets.
 */
class DialogDimensions(
    private val height: Dp,
    private val start: Dp,
    private val end: Dp,
) {
    fun getHeight(): Dp = height
    fun getStart(): Dp = start
    fun getEnd(): Dp = end
}

/**
 * A compact dialog is lower and keeps narrower side insets.
 */
fun getDialogPadding(isCompact: Boolean): DialogDimensions =
    if (isCompact) DialogDimensions(320.dp, 16.dp, 16.dp) else DialogDimensions(400.dp, 32.dp, 32.dp)
