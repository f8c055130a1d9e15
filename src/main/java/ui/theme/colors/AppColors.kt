/*
 * Keeps a theme's 31 adjustable colors in Compose snapshot state, so composables that read one of
 * them recompose when it is reassigned. A long list of fixed palette colors sits in plain fields
 * beside them. Each adjustable color is a getter and setter over its own private MutableState, so
 * a write invalidates only the readers of that one color. copy builds a new, independent instance
 * with fresh state holders. copyFrom instead writes another instance's 31 colors into this one in
 * place, so every holder of the existing object sees the change. Neither path reads or writes the
 * fixed fields.
 */
package ui.theme.colors

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import app.theme.graphene.GraphenePalette
import androidx.compose.ui.graphics.Color

/**
 * Holds 31 theme colors, plus a set of fixed values that are not constructor
 * inputs. Colors can be changed in place, so one instance can be shared and updated without being
 * replaced.
 */
class AppColors(
    brandColor: Color,
    loginColor: Color,
    primary: Color,
    onPrimary: Color,
    primaryContainer: Color,
    onPrimaryContainer: Color,
    inversePrimary: Color,
    secondary: Color,
    onSecondary: Color,
    secondaryContainer: Color,
    onSecondaryContainer: Color,
    tertiary: Color,
    onTertiary: Color,
    tertiaryContainer: Color,
    onTertiaryContainer: Color,
    background: Color,
    onBackground: Color,
    surface: Color,
    onSurface: Color,
    surfaceVariant: Color,
    onSurfaceVariant: Color,
    surfaceTint: Color,
    inverseSurface: Color,
    inverseOnSurface: Color,
    error: Color,
    onError: Color,
    errorContainer: Color,
    onErrorContainer: Color,
    outline: Color,
    outlineVariant: Color,
    scrim: Color,
) {
    // Each color is kept in snapshot state.
    private val brandColorState: MutableState<Color> = mutableStateOf(brandColor, structuralEqualityPolicy())
    /**
     * Reading this during composition or inside a snapshot observer records a read of
     * brandColorState. Setting it to a Color equal to the current one is dropped by
     * structuralEqualityPolicy, so nothing recomposes. Every color property below follows the same
     * pattern with its own state holder.
     */
    var brandColor: Color
        get() = brandColorState.value
        set(value) { brandColorState.value = value }

    /**
     * Each state holder is created once per instance from the constructor argument and is never
     * replaced. Only its value changes, which is what lets copyFrom update an instance that is
     * already shared.
     */
    private val loginColorState: MutableState<Color> = mutableStateOf(loginColor, structuralEqualityPolicy())
    /**
     * Instances built through create start this at Color.Unspecified. A real value comes only from
     * direct construction, copy, copyFrom or this setter.
     */
    var loginColor: Color
        get() = loginColorState.value
        set(value) { loginColorState.value = value }

    private val primaryState: MutableState<Color> = mutableStateOf(primary, structuralEqualityPolicy())
    var primary: Color
        get() = primaryState.value
        set(value) { primaryState.value = value }

    private val onPrimaryState: MutableState<Color> = mutableStateOf(onPrimary, structuralEqualityPolicy())
    var onPrimary: Color
        get() = onPrimaryState.value
        set(value) { onPrimaryState.value = value }

    private val primaryContainerState: MutableState<Color> = mutableStateOf(primaryContainer, structuralEqualityPolicy())
    var primaryContainer: Color
        get() = primaryContainerState.value
        set(value) { primaryContainerState.value = value }

    private val onPrimaryContainerState: MutableState<Color> = mutableStateOf(onPrimaryContainer, structuralEqualityPolicy())
    var onPrimaryContainer: Color
        get() = onPrimaryContainerState.value
        set(value) { onPrimaryContainerState.value = value }

    private val inversePrimaryState: MutableState<Color> = mutableStateOf(inversePrimary, structuralEqualityPolicy())
    var inversePrimary: Color
        get() = inversePrimaryState.value
        set(value) { inversePrimaryState.value = value }

    private val secondaryState: MutableState<Color> = mutableStateOf(secondary, structuralEqualityPolicy())
    var secondary: Color
        get() = secondaryState.value
        set(value) { secondaryState.value = value }

    private val onSecondaryState: MutableState<Color> = mutableStateOf(onSecondary, structuralEqualityPolicy())
    var onSecondary: Color
        get() = onSecondaryState.value
        set(value) { onSecondaryState.value = value }

    private val secondaryContainerState: MutableState<Color> = mutableStateOf(secondaryContainer, structuralEqualityPolicy())
    var secondaryContainer: Color
        get() = secondaryContainerState.value
        set(value) { secondaryContainerState.value = value }

    private val onSecondaryContainerState: MutableState<Color> = mutableStateOf(onSecondaryContainer, structuralEqualityPolicy())
    var onSecondaryContainer: Color
        get() = onSecondaryContainerState.value
        set(value) { onSecondaryContainerState.value = value }

    private val tertiaryState: MutableState<Color> = mutableStateOf(tertiary, structuralEqualityPolicy())
    var tertiary: Color
        get() = tertiaryState.value
        set(value) { tertiaryState.value = value }

    private val onTertiaryState: MutableState<Color> = mutableStateOf(onTertiary, structuralEqualityPolicy())
    var onTertiary: Color
        get() = onTertiaryState.value
        set(value) { onTertiaryState.value = value }

    private val tertiaryContainerState: MutableState<Color> = mutableStateOf(tertiaryContainer, structuralEqualityPolicy())
    var tertiaryContainer: Color
        get() = tertiaryContainerState.value
        set(value) { tertiaryContainerState.value = value }

    private val onTertiaryContainerState: MutableState<Color> = mutableStateOf(onTertiaryContainer, structuralEqualityPolicy())
    var onTertiaryContainer: Color
        get() = onTertiaryContainerState.value
        set(value) { onTertiaryContainerState.value = value }

    private val backgroundState: MutableState<Color> = mutableStateOf(background, structuralEqualityPolicy())
    var background: Color
        get() = backgroundState.value
        set(value) { backgroundState.value = value }

    private val onBackgroundState: MutableState<Color> = mutableStateOf(onBackground, structuralEqualityPolicy())
    var onBackground: Color
        get() = onBackgroundState.value
        set(value) { onBackgroundState.value = value }

    private val surfaceState: MutableState<Color> = mutableStateOf(surface, structuralEqualityPolicy())
    var surface: Color
        get() = surfaceState.value
        set(value) { surfaceState.value = value }

    private val onSurfaceState: MutableState<Color> = mutableStateOf(onSurface, structuralEqualityPolicy())
    var onSurface: Color
        get() = onSurfaceState.value
        set(value) { onSurfaceState.value = value }

    private val surfaceVariantState: MutableState<Color> = mutableStateOf(surfaceVariant, structuralEqualityPolicy())
    var surfaceVariant: Color
        get() = surfaceVariantState.value
        set(value) { surfaceVariantState.value = value }

    private val onSurfaceVariantState: MutableState<Color> = mutableStateOf(onSurfaceVariant, structuralEqualityPolicy())
    var onSurfaceVariant: Color
        get() = onSurfaceVariantState.value
        set(value) { onSurfaceVariantState.value = value }

    /**
     * This is state separate from primary. create may seed it from primary's value at build time,
     * but a later write to primary leaves surfaceTint unchanged.
     */
    private val surfaceTintState: MutableState<Color> = mutableStateOf(surfaceTint, structuralEqualityPolicy())
    var surfaceTint: Color
        get() = surfaceTintState.value
        set(value) { surfaceTintState.value = value }

    private val inverseSurfaceState: MutableState<Color> = mutableStateOf(inverseSurface, structuralEqualityPolicy())
    var inverseSurface: Color
        get() = inverseSurfaceState.value
        set(value) { inverseSurfaceState.value = value }

    private val inverseOnSurfaceState: MutableState<Color> = mutableStateOf(inverseOnSurface, structuralEqualityPolicy())
    var inverseOnSurface: Color
        get() = inverseOnSurfaceState.value
        set(value) { inverseOnSurfaceState.value = value }

    private val errorState: MutableState<Color> = mutableStateOf(error, structuralEqualityPolicy())
    var error: Color
        get() = errorState.value
        set(value) { errorState.value = value }

    private val onErrorState: MutableState<Color> = mutableStateOf(onError, structuralEqualityPolicy())
    var onError: Color
        get() = onErrorState.value
        set(value) { onErrorState.value = value }

    private val errorContainerState: MutableState<Color> = mutableStateOf(errorContainer, structuralEqualityPolicy())
    var errorContainer: Color
        get() = errorContainerState.value
        set(value) { errorContainerState.value = value }

    private val onErrorContainerState: MutableState<Color> = mutableStateOf(onErrorContainer, structuralEqualityPolicy())
    var onErrorContainer: Color
        get() = onErrorContainerState.value
        set(value) { onErrorContainerState.value = value }

    private val outlineState: MutableState<Color> = mutableStateOf(outline, structuralEqualityPolicy())
    var outline: Color
        get() = outlineState.value
        set(value) { outlineState.value = value }

    private val outlineVariantState: MutableState<Color> = mutableStateOf(outlineVariant, structuralEqualityPolicy())
    var outlineVariant: Color
        get() = outlineVariantState.value
        set(value) { outlineVariantState.value = value }

    private val scrimState: MutableState<Color> = mutableStateOf(scrim, structuralEqualityPolicy())
    var scrim: Color
        get() = scrimState.value
        set(value) { scrimState.value = value }

    /**
     * From here down the fields are plain Kotlin properties, not snapshot state, and each holds a
     * Color. Each is initialised from a GraphenePalette or Color constant when the instance is
     * built and is not a constructor parameter. copy does not read these fields and copyFrom does
     * not write them.
     */
    var hoverAlpha = GraphenePalette.neutral
        /**
         * Only this class may reassign these fields. Such a write would not invalidate any
         * composable, because the field is not backed by state.
         */
        private set
    var disabledAlpha = Color.White
        private set
    var rippleAlpha = GraphenePalette.grey8
        private set
    private var animationFactor = GraphenePalette.grey5
    var motionScale = GraphenePalette.neutral
        private set
    var marginUnit = Color.White
        private set
    /**
     * These val fields cannot change after construction. Each instance keeps the values it started
     * with for its whole lifetime.
     */
    val paddingUnit = GraphenePalette.bluePrimary
    val strokeWidth = GraphenePalette.warning
    val radiusUnit = GraphenePalette.accent
    val spacingUnit = GraphenePalette.muted
    var toneStep = GraphenePalette.error
        private set
    var gammaLevel = Color.White
        private set
    var saturationLevel = Color.Transparent
        private set
    var densityScale = GraphenePalette.bluePrimary
        private set
    var elevationDepth = Color.White
        private set
    var opacityLevel = GraphenePalette.grey8
        private set
    var brightnessLimit = GraphenePalette.highlight
        private set
    var tonePivot = Color.White
        private set
    var hueShift = Color.White
        private set
    var chromaBase = GraphenePalette.grey8
        private set
    var lightnessBase = GraphenePalette.highlight
        private set
    var contrastLevel = GraphenePalette.bluePrimary
        private set
    var neutralVariant = Color.White
        private set
    private var fallbackTone = GraphenePalette.warning
    private var neutralSeed = Color.White
    val seedVariant = Color.White
    val tonalSeed = GraphenePalette.bluePrimary
    /**
     * The text, button and link colors below are read-only and come straight from GraphenePalette.
     * Swapping or mutating the theme through copy or copyFrom leaves them as they are.
     */
    val white = GraphenePalette.White
    val textPrimary = GraphenePalette.TextPrimary
    val textSecondary = GraphenePalette.grey8
    val title = GraphenePalette.TextPrimary
    val description = GraphenePalette.grey8
    val titleText = GraphenePalette.TextPrimary
    val disabledText = GraphenePalette.grey6
    val dialogButtonText = GraphenePalette.bluePrimary
    val buttonText = GraphenePalette.White
    /**
     * buttonPrimary and buttonLogin have no link to the mutable primary or loginColor properties,
     * so setting those does not change these button colors.
     */
    val buttonPrimary = GraphenePalette.bluePrimary
    val buttonSecondary = GraphenePalette.grey4
    val buttonRent = GraphenePalette.golden
    val buttonSubscription = GraphenePalette.accent
    val buttonLogin = GraphenePalette.bluePrimary
    val linkWhite = GraphenePalette.White
    val linkBlue = GraphenePalette.bluePrimary

    /**
     * Each default argument reads the matching property's current value at call time. For example,
     * copy(primary = X) on an instance whose secondary is grey6 gives primary X and secondary
     * grey6, with every other adjustable color also carried over. The result owns new state
     * holders, so later writes to either instance are not seen by the other. Its fixed fields are
     * the values a new instance starts with, not values read from this one.
     */
    fun copy(
        brandColor: Color = this.brandColor,
        loginColor: Color = this.loginColor,
        primary: Color = this.primary,
        onPrimary: Color = this.onPrimary,
        primaryContainer: Color = this.primaryContainer,
        onPrimaryContainer: Color = this.onPrimaryContainer,
        inversePrimary: Color = this.inversePrimary,
        secondary: Color = this.secondary,
        onSecondary: Color = this.onSecondary,
        secondaryContainer: Color = this.secondaryContainer,
        onSecondaryContainer: Color = this.onSecondaryContainer,
        tertiary: Color = this.tertiary,
        onTertiary: Color = this.onTertiary,
        tertiaryContainer: Color = this.tertiaryContainer,
        onTertiaryContainer: Color = this.onTertiaryContainer,
        background: Color = this.background,
        onBackground: Color = this.onBackground,
        surface: Color = this.surface,
        onSurface: Color = this.onSurface,
        surfaceVariant: Color = this.surfaceVariant,
        onSurfaceVariant: Color = this.onSurfaceVariant,
        surfaceTint: Color = this.surfaceTint,
        inverseSurface: Color = this.inverseSurface,
        inverseOnSurface: Color = this.inverseOnSurface,
        error: Color = this.error,
        onError: Color = this.onError,
        errorContainer: Color = this.errorContainer,
        onErrorContainer: Color = this.onErrorContainer,
        outline: Color = this.outline,
        outlineVariant: Color = this.outlineVariant,
        scrim: Color = this.scrim,
    ): AppColors = AppColors(
        brandColor = brandColor,
        loginColor = loginColor,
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
        scrim = scrim
    )
    /**
     * Writes go through the public setters into this instance's existing state holders, so
     * composables already reading it see the new colors without being handed a new object.
     * structuralEqualityPolicy ignores any assignment of an equal Color: if other differs only in
     * primary, only readers of primary are invalidated. Calling this with the same instance
     * changes nothing.
     */
    fun copyFrom(other: AppColors) {
        brandColor = other.brandColor
        loginColor = other.loginColor
        primary = other.primary
        onPrimary = other.onPrimary
        primaryContainer = other.primaryContainer
        onPrimaryContainer = other.onPrimaryContainer
        inversePrimary = other.inversePrimary
        secondary = other.secondary
        onSecondary = other.onSecondary
        secondaryContainer = other.secondaryContainer
        onSecondaryContainer = other.onSecondaryContainer
        tertiary = other.tertiary
        onTertiary = other.onTertiary
        tertiaryContainer = other.tertiaryContainer
        onTertiaryContainer = other.onTertiaryContainer
        background = other.background
        onBackground = other.onBackground
        surface = other.surface
        onSurface = other.onSurface
        surfaceVariant = other.surfaceVariant
        onSurfaceVariant = other.onSurfaceVariant
        surfaceTint = other.surfaceTint
        inverseSurface = other.inverseSurface
        inverseOnSurface = other.inverseOnSurface
        error = other.error
        onError = other.onError
        errorContainer = other.errorContainer
        onErrorContainer = other.onErrorContainer
        outline = other.outline
        outlineVariant = other.outlineVariant
        scrim = other.scrim
    }
}
