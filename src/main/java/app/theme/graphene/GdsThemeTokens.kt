/*
 * Reads the theme's colours, dimensions and typography from composition locals, so each resolves
 * to the nearest provider above the caller, such as GdsTheme.
 */
package app.theme.graphene

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import ui.theme.colors.AppColors
import ui.theme.colors.LocalGdsColors
import themedimensions.GdsDimensions
import themedimensions.GdsSpacing
import themedimensions.LocalGdsDimensions
import Cm.Typography
import Cm.getLocalTypography

object GdsThemeTokens {
    val colors: AppColors
        @Composable
        @ReadOnlyComposable
        get() = LocalGdsColors.current

    val dimensions: GdsDimensions
        @Composable
        @ReadOnlyComposable
        get() = LocalGdsDimensions.current

    val typography: Typography
        @Composable
        @ReadOnlyComposable
        get() = getLocalTypography().current

    /**
     * Spacing is a fixed object, so it can be read outside composition and is the same under any
     * provider.
     */
    val spacing: GdsSpacing
        get() = GdsSpacing
}
