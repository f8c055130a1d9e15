package app.theme.graphene

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.Typography as MaterialTypography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color
import timing.TimeOffsets
import ui.theme.colors.AppColors
import ui.theme.colors.LocalGdsColors
import themedimensions.GdsDimensions
import themedimensions.LocalGdsDimensions
import Cm.Typography
import Cm.getLocalTypography

/**
 * Defaults read the enclosing theme, so a nested GdsTheme inherits any value it does not override.
 */
@Composable
fun GdsTheme(
    brand: TimeOffsets,
    colors: AppColors = GdsThemeTokens.colors,
    typography: Typography = GdsThemeTokens.typography,
    dimensions: GdsDimensions = GdsThemeTokens.dimensions,
    content: @Composable () -> Unit,
) {
    // Remember stable instance, update values
    val tokenSet = remember { colors.copy() }
    tokenSet.copyFrom(colors)
    // Set after copyFrom so the brand colours are the final values, whatever colors holds. A brand
    // carries its two colours packed as longs.
    tokenSet.brandColor = Color(brand.startOffset.toULong())
    tokenSet.loginColor = Color(brand.endOffset.toULong())

    CompositionLocalProvider(
        LocalGdsColors provides tokenSet,
        LocalGdsDimensions provides dimensions,
        getLocalTypography() provides typography,
    ) {
        // Runs inside the provider, so the typography and GdsThemeTokens.dimensions resolve to
        // the values just provided.
        MaterialTheme(
            typography = MaterialTypography(
                body1 = getLocalTypography().current.getBodyMedium(),
            ),
            shapes = Shapes(
                small = RoundedCornerShape(GdsThemeTokens.dimensions.cornerRadius),
                medium = RoundedCornerShape(GdsThemeTokens.dimensions.cornerRadius),
                large = RoundedCornerShape(0.dp),
            ),
        ) {
            content()
        }
    }
}
