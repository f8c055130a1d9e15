/*
 * Groups the text style, text colour, paddings and icon size that ListItem reads when it draws one
 * row.
 */
package actionspage

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

data class ListItemSizeConfig(
    val textStyle: TextStyle,
    val textColor: Color,
    val startPadding: Dp,
    val topPadding: Dp,
    val bottomPadding: Dp,
    val iconSize: Dp,
)
