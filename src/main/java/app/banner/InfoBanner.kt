/*
 * A Compose row with an optional icon beside a title stacked over a message, styled by the theme
 * tokens. The row fills the width and centres the icon vertically against the text column.
 */
package app.banner

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import app.theme.graphene.GdsThemeTokens

/**
 * A banner with a title over a message, led by [icon] when one is given.
 */
@Composable
fun InfoBanner(
    title: String,
    message: String,
    @DrawableRes icon: Int?,
    modifier: Modifier = Modifier,
) {
    // Colours, sizes and spacing come from the theme tokens rather than fixed values.
    val colors = GdsThemeTokens.colors
    val dimensions = GdsThemeTokens.dimensions
    Row(
        modifier = modifier.fillMaxWidth().padding(vertical = dimensions.spacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a null icon, neither the icon nor its spacer is drawn, so the text starts at the
        // row's edge.
        icon?.let {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // read the title and message instead.
            Icon(
                painter = painterResource(it),
                contentDescription = null,
                tint = colors.onSurface,
                modifier = Modifier.size(dimensions.iconSize),
            )
            Spacer(modifier = Modifier.width(dimensions.iconSpacing))
        }
        Column {
            Text(text = title, color = colors.onSurface, style = GdsThemeTokens.typography.title)
            Text(text = message, color = colors.onSurfaceVariant, style = GdsThemeTokens.typography.body)
        }
    }
}
