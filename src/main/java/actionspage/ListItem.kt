/*
 * Draws one list row: a text label, dimmed unless its status is ACTIVE, followed by a check icon
 * when the item is checked. Sizes, paddings and colour come from a ListItemSizeConfig that
 * getListItemSizeConfig builds from theme tokens during composition. Callers can override single
 * values through that function's parameters, while the text style always comes from the theme's
 * body typography.
 */
package actionspage

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.material3.Text
import app.theme.graphene.GdsThemeTokens
import app.theme.graphene.GraphenePalette
import resources.StringIds
import resources.StringResources
import androidx.compose.material.Icon
import app.theme.color.disabled

/**
 * Status only changes the text colour, so the row still handles clicks when the status is DISABLE.
 */
@Composable
fun ListItem(status: ListItemStatus, text: String, checked: Boolean, style: ListItemSizeConfig = getListItemSizeConfig(), onClick: () -> Unit = {}) {
    Row(
        modifier = Modifier.clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        ) {
        // ACTIVE uses textColor as given, and DISABLE uses the disabled() variant of that same
        // colour. Padding is applied only above and below the text.
        Text(
            text = text,
            modifier = Modifier.padding(
                top = style.topPadding,
                bottom = style.bottomPadding,
            ),
            color = if (status == ListItemStatus.ACTIVE)
                style.textColor
            else
                style.textColor.disabled(),
            style = style.textStyle,
        )
        // The icon is added only when the item is checked, so an unchecked row holds just the
        // text. Its tint is fixed to white and does not follow textColor or status.
        if (checked) {
            Icon(
                painter = painterResource(StringResources.checkIcon),
                contentDescription = stringResource(StringIds.checkedLabel),
                modifier = Modifier.size(style.iconSize),
                tint = GraphenePalette.White,
            )
        }
    }
}

/**
 * Icon size defaults to the horizontal padding token, and top and bottom padding both default to
 * the item spacing token.
 */
@Composable
fun getListItemSizeConfig(
    textColor: Color = GraphenePalette.TextPrimary,
    startPadding: Dp = GdsThemeTokens.dimensions.horizontalPadding,
    topPadding: Dp = GdsThemeTokens.dimensions.itemSpacing,
    bottomPadding: Dp = GdsThemeTokens.dimensions.itemSpacing,
    iconSize: Dp = GdsThemeTokens.dimensions.horizontalPadding,
): ListItemSizeConfig = ListItemSizeConfig(
    textStyle = GdsThemeTokens.typography.body,
    textColor = textColor,
    startPadding = startPadding,
    topPadding = topPadding,
    bottomPadding = bottomPadding,
    iconSize = iconSize,
)
