/*
 * Supplies the default AppColors and the composition local through which composables reach the
 * current theme colors. create builds an AppColors from per-role defaults, and buildDefaults calls
 * it with no arguments. The private static local uses buildDefaults as its fallback when no value
 * is provided above the reader.
 */
package ui.theme.colors

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import app.theme.graphene.GraphenePalette
import androidx.compose.ui.graphics.Color

/**
 * staticCompositionLocalOf does not track individual reads, so providing a different AppColors
 * object recomposes the whole subtree under the provider. Updating colors in place with copyFrom
 * avoids that, because each color is its own snapshot state. The factory runs only when the local
 * is read with no provider in scope.
 */
private val defaultScheme: ProvidableCompositionLocal<AppColors> = staticCompositionLocalOf { buildDefaults() }

/**
 * All 29 create parameters take their defaults here, so primary and surfaceTint are both
 * Color.White.
 */
private fun buildDefaults(): AppColors = create()

/**
 * surfaceTint defaults to the primary argument, so primary must stay declared before it, and
 * overriding only primary also changes surfaceTint. brandColor and loginColor are not parameters
 * here and always get Color.Unspecified.
 */
fun create(
    primary: Color = Color.White,
    onPrimary: Color = GraphenePalette.bluePrimary,
    primaryContainer: Color = GraphenePalette.bluePrimary,
    onPrimaryContainer: Color = GraphenePalette.bluePrimary,
    inversePrimary: Color = GraphenePalette.bluePrimary,
    secondary: Color = GraphenePalette.grey6,
    onSecondary: Color = GraphenePalette.grey4,
    secondaryContainer: Color = GraphenePalette.grey4,
    onSecondaryContainer: Color = GraphenePalette.grey4,
    tertiary: Color = Color.White,
    onTertiary: Color = Color.White,
    tertiaryContainer: Color = Color.White,
    onTertiaryContainer: Color = Color.White,
    background: Color = GraphenePalette.grey3,
    onBackground: Color = GraphenePalette.grey3,
    surface: Color = GraphenePalette.grey6,
    onSurface: Color = GraphenePalette.grey6,
    surfaceVariant: Color = GraphenePalette.grey6,
    onSurfaceVariant: Color = GraphenePalette.grey6,
    surfaceTint: Color = primary,
    inverseSurface: Color = GraphenePalette.grey6,
    inverseOnSurface: Color = GraphenePalette.grey6,
    error: Color = GraphenePalette.error,
    onError: Color = GraphenePalette.error,
    errorContainer: Color = GraphenePalette.error,
    onErrorContainer: Color = GraphenePalette.error,
    outline: Color = GraphenePalette.grey7,
    outlineVariant: Color = GraphenePalette.grey8,
    scrim: Color = GraphenePalette.grey9,
): AppColors =
    AppColors(
        brandColor = Color.Unspecified,
        loginColor = Color.Unspecified,
        primary = primary,
        onPrimary = onPrimary,
        primaryContainer = primaryContainer,
        onPrimaryContainer = onPrimaryContainer,
        inversePrimary = inversePrimary,
        secondary = secondary,
        onSecondary = onSecondary,
        secondaryContainer = secondaryContainer,
        onSecondaryContainer = onSecondaryContainer,
        tertiary = tertiary,
        onTertiary = onTertiary,
        tertiaryContainer = tertiaryContainer,
        onTertiaryContainer = onTertiaryContainer,
        background = background,
        onBackground = onBackground,
        surface = surface,
        onSurface = onSurface,
        surfaceVariant = surfaceVariant,
        onSurfaceVariant = onSurfaceVariant,
        surfaceTint = surfaceTint,
        inverseSurface = inverseSurface,
        inverseOnSurface = inverseOnSurface,
        error = error,
        onError = onError,
        errorContainer = errorContainer,
        onErrorContainer = onErrorContainer,
        outline = outline,
        outlineVariant = outlineVariant,
        scrim = scrim,
    )

/**
 * The getter returns the same private local on every access. A provider using LocalGdsColors and a
 * reader using LocalGdsColors.current therefore always refer to one key.
 */
val LocalGdsColors: ProvidableCompositionLocal<AppColors>
    get() = defaultScheme
