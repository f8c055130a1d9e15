/*
 * Draws a full-width divider in the neutral palette color, with the theme's large spacing above
 * and below.
 */
package separator

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.DividerDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.graphene.GdsThemeTokens
import app.theme.graphene.GraphenePalette

@Composable
fun GDSDivider(
    modifier: Modifier = Modifier,
    thickness: Dp = DividerDefaults.Thickness,
    color: Color = GraphenePalette.gdsNeutral40,
) {
    // The padding is applied after the caller's modifier, so any padding the caller passes sits
    // outside this vertical spacing.
    Divider(
        modifier = modifier.padding(horizontal = 0.dp, vertical = GdsThemeTokens.dimensions.spaceL),
        thickness = thickness,
        color = color,
    )
}
