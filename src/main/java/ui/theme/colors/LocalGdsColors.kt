package ui.theme.colors

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import app.theme.graphene.GraphenePalette
import androidx.compose.ui.graphics.Color

/**
 * When nothing above the reader provides a value, buildDefaults supplies the scheme.
 */
private val defaultScheme: ProvidableCompositionLocal<AppColors> = staticCompositionLocalOf { buildDefaults() }

private fun buildDefaults(): AppColors = create()

/**
 * surfaceTint defaults to the primary argument, so primary must stay declared before it, and
 * overriding only primary also changes surfaceTint. brandColor and loginColor are not parameters
 * here and always get Color.Unspecified.
 */
fun create(
    primary: Long = Color.White.value.toLong(),
    onPrimary: Long = GraphenePalette.bluePrimary,
    primaryContainer: Long = GraphenePalette.bluePrimary,
    onPrimaryContainer: Long = GraphenePalette.bluePrimary,
    inversePrimary: Long = GraphenePalette.bluePrimary,
    secondary: Long = GraphenePalette.grey6,
    onSecondary: Long = GraphenePalette.grey4,
    secondaryContainer: Long = GraphenePalette.grey4,
    onSecondaryContainer: Long = GraphenePalette.grey4,
    tertiary: Long = Color.White.value.toLong(),
    onTertiary: Long = Color.White.value.toLong(),
    tertiaryContainer: Long = Color.White.value.toLong(),
    onTertiaryContainer: Long = Color.White.value.toLong(),
    background: Long = GraphenePalette.grey3,
    onBackground: Long = GraphenePalette.grey3,
    surface: Long = GraphenePalette.grey6,
    onSurface: Long = GraphenePalette.grey6,
    surfaceVariant: Long = GraphenePalette.grey6,
    onSurfaceVariant: Long = GraphenePalette.grey6,
    surfaceTint: Long = primary,
    inverseSurface: Long = GraphenePalette.grey6,
    inverseOnSurface: Long = GraphenePalette.grey6,
    error: Long = GraphenePalette.error,
    onError: Long = GraphenePalette.error,
    errorContainer: Long = GraphenePalette.error,
    onErrorContainer: Long = GraphenePalette.error,
    outline: Long = GraphenePalette.grey7,
    outlineVariant: Long = GraphenePalette.grey8,
    scrim: Long = GraphenePalette.grey9,
): AppColors =
    AppColors(
        brandColor = Color.Unspecified.value.toLong(),
        loginColor = Color.Unspecified.value.toLong(),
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
 * Gives read-only public access to the private local, so callers can use it but cannot replace it.
 */
val defaultProvider: ProvidableCompositionLocal<AppColors>
    get() = defaultScheme
