package ui.theme.colors

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import app.theme.graphene.GraphenePalette
import androidx.compose.ui.graphics.Color

/**
 * Holds 31 theme colors as packed Long values, plus a set of fixed values that are not constructor
 * inputs. Colors can be changed in place, so one instance can be shared and updated without being
 * replaced.
 */
class AppColors(
    brandColor: Long,
    loginColor: Long,
    primary: Long,
    onPrimary: Long,
    primaryContainer: Long,
    onPrimaryContainer: Long,
    inversePrimary: Long,
    secondary: Long,
    onSecondary: Long,
    secondaryContainer: Long,
    onSecondaryContainer: Long,
    tertiary: Long,
    onTertiary: Long,
    tertiaryContainer: Long,
    onTertiaryContainer: Long,
    background: Long,
    onBackground: Long,
    surface: Long,
    onSurface: Long,
    surfaceVariant: Long,
    onSurfaceVariant: Long,
    surfaceTint: Long,
    inverseSurface: Long,
    inverseOnSurface: Long,
    error: Long,
    onError: Long,
    errorContainer: Long,
    onErrorContainer: Long,
    outline: Long,
    outlineVariant: Long,
    scrim: Long,
) {
    // Each color is kept boxed in snapshot state; the properties expose the raw packed value.
    private val brandColorState: MutableState<Color> = mutableStateOf(Color(brandColor.toULong()), structuralEqualityPolicy())
    /**
     * Reads and writes always go through brandColorState and there is no plain backing field.
     * Every color keeps this getter and setter pair, so a write reaches whoever reads that color's
     * state.
     */
    var brandColor: Long
        get() = brandColorState.value.value.toLong()
        set(value) { brandColorState.value = Color(value.toULong()) }

    private val loginColorState: MutableState<Color> = mutableStateOf(Color(loginColor.toULong()), structuralEqualityPolicy())
    var loginColor: Long
        get() = loginColorState.value.value.toLong()
        set(value) { loginColorState.value = Color(value.toULong()) }

    private val primaryState: MutableState<Color> = mutableStateOf(Color(primary.toULong()), structuralEqualityPolicy())
    var primary: Long
        get() = primaryState.value.value.toLong()
        set(value) { primaryState.value = Color(value.toULong()) }

    private val onPrimaryState: MutableState<Color> = mutableStateOf(Color(onPrimary.toULong()), structuralEqualityPolicy())
    var onPrimary: Long
        get() = onPrimaryState.value.value.toLong()
        set(value) { onPrimaryState.value = Color(value.toULong()) }

    private val primaryContainerState: MutableState<Color> = mutableStateOf(Color(primaryContainer.toULong()), structuralEqualityPolicy())
    var primaryContainer: Long
        get() = primaryContainerState.value.value.toLong()
        set(value) { primaryContainerState.value = Color(value.toULong()) }

    private val onPrimaryContainerState: MutableState<Color> = mutableStateOf(Color(onPrimaryContainer.toULong()), structuralEqualityPolicy())
    var onPrimaryContainer: Long
        get() = onPrimaryContainerState.value.value.toLong()
        set(value) { onPrimaryContainerState.value = Color(value.toULong()) }

    private val inversePrimaryState: MutableState<Color> = mutableStateOf(Color(inversePrimary.toULong()), structuralEqualityPolicy())
    var inversePrimary: Long
        get() = inversePrimaryState.value.value.toLong()
        set(value) { inversePrimaryState.value = Color(value.toULong()) }

    private val secondaryState: MutableState<Color> = mutableStateOf(Color(secondary.toULong()), structuralEqualityPolicy())
    var secondary: Long
        get() = secondaryState.value.value.toLong()
        set(value) { secondaryState.value = Color(value.toULong()) }

    private val onSecondaryState: MutableState<Color> = mutableStateOf(Color(onSecondary.toULong()), structuralEqualityPolicy())
    var onSecondary: Long
        get() = onSecondaryState.value.value.toLong()
        set(value) { onSecondaryState.value = Color(value.toULong()) }

    private val secondaryContainerState: MutableState<Color> = mutableStateOf(Color(secondaryContainer.toULong()), structuralEqualityPolicy())
    var secondaryContainer: Long
        get() = secondaryContainerState.value.value.toLong()
        set(value) { secondaryContainerState.value = Color(value.toULong()) }

    private val onSecondaryContainerState: MutableState<Color> = mutableStateOf(Color(onSecondaryContainer.toULong()), structuralEqualityPolicy())
    var onSecondaryContainer: Long
        get() = onSecondaryContainerState.value.value.toLong()
        set(value) { onSecondaryContainerState.value = Color(value.toULong()) }

    private val tertiaryState: MutableState<Color> = mutableStateOf(Color(tertiary.toULong()), structuralEqualityPolicy())
    var tertiary: Long
        get() = tertiaryState.value.value.toLong()
        set(value) { tertiaryState.value = Color(value.toULong()) }

    private val onTertiaryState: MutableState<Color> = mutableStateOf(Color(onTertiary.toULong()), structuralEqualityPolicy())
    var onTertiary: Long
        get() = onTertiaryState.value.value.toLong()
        set(value) { onTertiaryState.value = Color(value.toULong()) }

    private val tertiaryContainerState: MutableState<Color> = mutableStateOf(Color(tertiaryContainer.toULong()), structuralEqualityPolicy())
    var tertiaryContainer: Long
        get() = tertiaryContainerState.value.value.toLong()
        set(value) { tertiaryContainerState.value = Color(value.toULong()) }

    private val onTertiaryContainerState: MutableState<Color> = mutableStateOf(Color(onTertiaryContainer.toULong()), structuralEqualityPolicy())
    var onTertiaryContainer: Long
        get() = onTertiaryContainerState.value.value.toLong()
        set(value) { onTertiaryContainerState.value = Color(value.toULong()) }

    private val backgroundState: MutableState<Color> = mutableStateOf(Color(background.toULong()), structuralEqualityPolicy())
    var background: Long
        get() = backgroundState.value.value.toLong()
        set(value) { backgroundState.value = Color(value.toULong()) }

    private val onBackgroundState: MutableState<Color> = mutableStateOf(Color(onBackground.toULong()), structuralEqualityPolicy())
    var onBackground: Long
        get() = onBackgroundState.value.value.toLong()
        set(value) { onBackgroundState.value = Color(value.toULong()) }

    private val surfaceState: MutableState<Color> = mutableStateOf(Color(surface.toULong()), structuralEqualityPolicy())
    var surface: Long
        get() = surfaceState.value.value.toLong()
        set(value) { surfaceState.value = Color(value.toULong()) }

    private val onSurfaceState: MutableState<Color> = mutableStateOf(Color(onSurface.toULong()), structuralEqualityPolicy())
    var onSurface: Long
        get() = onSurfaceState.value.value.toLong()
        set(value) { onSurfaceState.value = Color(value.toULong()) }

    private val surfaceVariantState: MutableState<Color> = mutableStateOf(Color(surfaceVariant.toULong()), structuralEqualityPolicy())
    var surfaceVariant: Long
        get() = surfaceVariantState.value.value.toLong()
        set(value) { surfaceVariantState.value = Color(value.toULong()) }

    private val onSurfaceVariantState: MutableState<Color> = mutableStateOf(Color(onSurfaceVariant.toULong()), structuralEqualityPolicy())
    var onSurfaceVariant: Long
        get() = onSurfaceVariantState.value.value.toLong()
        set(value) { onSurfaceVariantState.value = Color(value.toULong()) }

    /**
     * This has its own state, so changing primary later does not move surfaceTint, even when
     * create set it from primary.
     */
    private val surfaceTintState: MutableState<Color> = mutableStateOf(Color(surfaceTint.toULong()), structuralEqualityPolicy())
    var surfaceTint: Long
        get() = surfaceTintState.value.value.toLong()
        set(value) { surfaceTintState.value = Color(value.toULong()) }

    private val inverseSurfaceState: MutableState<Color> = mutableStateOf(Color(inverseSurface.toULong()), structuralEqualityPolicy())
    var inverseSurface: Long
        get() = inverseSurfaceState.value.value.toLong()
        set(value) { inverseSurfaceState.value = Color(value.toULong()) }

    private val inverseOnSurfaceState: MutableState<Color> = mutableStateOf(Color(inverseOnSurface.toULong()), structuralEqualityPolicy())
    var inverseOnSurface: Long
        get() = inverseOnSurfaceState.value.value.toLong()
        set(value) { inverseOnSurfaceState.value = Color(value.toULong()) }

    private val errorState: MutableState<Color> = mutableStateOf(Color(error.toULong()), structuralEqualityPolicy())
    var error: Long
        get() = errorState.value.value.toLong()
        set(value) { errorState.value = Color(value.toULong()) }

    private val onErrorState: MutableState<Color> = mutableStateOf(Color(onError.toULong()), structuralEqualityPolicy())
    var onError: Long
        get() = onErrorState.value.value.toLong()
        set(value) { onErrorState.value = Color(value.toULong()) }

    private val errorContainerState: MutableState<Color> = mutableStateOf(Color(errorContainer.toULong()), structuralEqualityPolicy())
    var errorContainer: Long
        get() = errorContainerState.value.value.toLong()
        set(value) { errorContainerState.value = Color(value.toULong()) }

    private val onErrorContainerState: MutableState<Color> = mutableStateOf(Color(onErrorContainer.toULong()), structuralEqualityPolicy())
    var onErrorContainer: Long
        get() = onErrorContainerState.value.value.toLong()
        set(value) { onErrorContainerState.value = Color(value.toULong()) }

    private val outlineState: MutableState<Color> = mutableStateOf(Color(outline.toULong()), structuralEqualityPolicy())
    var outline: Long
        get() = outlineState.value.value.toLong()
        set(value) { outlineState.value = Color(value.toULong()) }

    private val outlineVariantState: MutableState<Color> = mutableStateOf(Color(outlineVariant.toULong()), structuralEqualityPolicy())
    var outlineVariant: Long
        get() = outlineVariantState.value.value.toLong()
        set(value) { outlineVariantState.value = Color(value.toULong()) }

    private val scrimState: MutableState<Color> = mutableStateOf(Color(scrim.toULong()), structuralEqualityPolicy())
    var scrim: Long
        get() = scrimState.value.value.toLong()
        set(value) { scrimState.value = Color(value.toULong()) }

    /**
     * These values come from palette constants at construction. copy and copyFrom never carry
     * them, and nothing in this class assigns them after initialization, so every instance starts
     * and stays with the same values.
     */
    var hoverAlpha = GraphenePalette.neutral
        private set
    var disabledAlpha = Color.White.value.toLong()
        private set
    var rippleAlpha = GraphenePalette.grey8
        private set
    private var animationFactor = GraphenePalette.grey5
    var motionScale = GraphenePalette.neutral
        private set
    var marginUnit = Color.White.value.toLong()
        private set
    val paddingUnit = GraphenePalette.bluePrimary
    val strokeWidth = GraphenePalette.warning
    val radiusUnit = GraphenePalette.accent
    val spacingUnit = GraphenePalette.muted
    var toneStep = GraphenePalette.error
        private set
    var gammaLevel = Color.White.value.toLong()
        private set
    var saturationLevel = Color.Transparent.value.toLong()
        private set
    var densityScale = GraphenePalette.bluePrimary
        private set
    var elevationDepth = Color.White.value.toLong()
        private set
    var opacityLevel = GraphenePalette.grey8
        private set
    var brightnessLimit = GraphenePalette.highlight
        private set
    var tonePivot = Color.White.value.toLong()
        private set
    var hueShift = Color.White.value.toLong()
        private set
    var chromaBase = GraphenePalette.grey8
        private set
    var lightnessBase = GraphenePalette.highlight
        private set
    var contrastLevel = GraphenePalette.bluePrimary
        private set
    var neutralVariant = Color.White.value.toLong()
        private set
    private var fallbackTone = GraphenePalette.warning
    private var neutralSeed = Color.White.value.toLong()
    val seedVariant = Color.White.value.toLong()
    val tonalSeed = GraphenePalette.bluePrimary

    /**
     * Builds a new instance with fresh state holders. Any color not passed keeps this instance's
     * current value, read at call time. Later writes to either instance do not affect the other.
     */
    fun copy(
        brandColor: Long = this.brandColor,
        loginColor: Long = this.loginColor,
        primary: Long = this.primary,
        onPrimary: Long = this.onPrimary,
        primaryContainer: Long = this.primaryContainer,
        onPrimaryContainer: Long = this.onPrimaryContainer,
        inversePrimary: Long = this.inversePrimary,
        secondary: Long = this.secondary,
        onSecondary: Long = this.onSecondary,
        secondaryContainer: Long = this.secondaryContainer,
        onSecondaryContainer: Long = this.onSecondaryContainer,
        tertiary: Long = this.tertiary,
        onTertiary: Long = this.onTertiary,
        tertiaryContainer: Long = this.tertiaryContainer,
        onTertiaryContainer: Long = this.onTertiaryContainer,
        background: Long = this.background,
        onBackground: Long = this.onBackground,
        surface: Long = this.surface,
        onSurface: Long = this.onSurface,
        surfaceVariant: Long = this.surfaceVariant,
        onSurfaceVariant: Long = this.onSurfaceVariant,
        surfaceTint: Long = this.surfaceTint,
        inverseSurface: Long = this.inverseSurface,
        inverseOnSurface: Long = this.inverseOnSurface,
        error: Long = this.error,
        onError: Long = this.onError,
        errorContainer: Long = this.errorContainer,
        onErrorContainer: Long = this.onErrorContainer,
        outline: Long = this.outline,
        outlineVariant: Long = this.outlineVariant,
        scrim: Long = this.scrim,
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
     * Updates this instance in place, one color at a time in declaration order, so existing
     * holders of this object see the new colors without swapping the reference. Fields outside the
     * 31 colors are left as they are. Passing this same instance reassigns each color its own
     * value and leaves it unchanged.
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
