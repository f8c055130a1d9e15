package app.theme.graphene

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.Typography as MaterialTypography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import themebrand.Brand
import ui.theme.colors.AppColors
import themecolors.LocalGdsColors
import themedimensions.GdsDimensions
import themedimensions.LocalGdsDimensions
import Cm.Typography
import themetypography.localTypography

/**
 * Defaults read the enclosing theme, so a nested GdsTheme inherits any value it does not override.
 */
@Composable
fun GdsTheme(
    brand: Brand,
    colors: AppColors = GdsThemeTokens.colors,
    typography: Typography = GdsThemeTokens.typography,
    dimensions: GdsDimensions = GdsThemeTokens.dimensions,
    content: @Composable () -> Unit,
) {
    // Remember stable instance, update values
    val tokenSet = remember { colors.copy() }
    tokenSet.updateFrom(colors)
    // Set after updateFrom so the brand colours are the final values, whatever colors holds.
    tokenSet.brandPrimary = brand.primaryColor
    tokenSet.brandSecondary = brand.secondaryColor

    CompositionLocalProvider(
        LocalGdsColors provides tokenSet,
        LocalGdsDimensions provides dimensions,
        localTypography provides typography,
    ) {
        // Runs inside the provider, so localTypography and GdsThemeTokens.dimensions resolve to
        // the values just provided.
        MaterialTheme(
            typography = MaterialTypography(
                body1 = localTypography.current.bodyMedium,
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
