/*
 * Lays out a column of rows built from ListItemData, centred on both axes, with a top padding
 * taken from ListSetConfigSize. The list and a per-item lambda go to AnimatedVisibilityList, and
 * that lambda turns each entry into a ListItem.
 */
package actionspage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.animation.AnimatedVisibilityList
import app.theme.graphene.GdsThemeTokens

@Composable
fun ListSetView(list: List<ListItemData>, modifier: Modifier = Modifier, config: ListSetConfigSize = getListSetSizeConfig(),) {
    Column(
        modifier = modifier
            .padding(
                top = config.topPadding,
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        ) {
        // Each row is drawn with ListItem's default style, so the set config controls only the
        // column's top padding.
        AnimatedVisibilityList(list, {
            ListItem(
                status = it.status,
                text = it.text,
                checked = it.checked,
                onClick = it.onClick
            )
        })
    }
}

/**
 * Top padding defaults to the theme's header spacing token.
 */
@Composable
fun getListSetSizeConfig(topPadding: Dp = GdsThemeTokens.dimensions.headerSpacing,
): ListSetConfigSize = ListSetConfigSize(
    topPadding = topPadding
)
