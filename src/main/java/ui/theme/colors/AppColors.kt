package ui.theme.colors

import R.MutableState
import R.g1_2
import app.theme.graphene.GraphenePalette
import k0.t0_2
import np.e_2

/**
 * Holds 31 theme colors as packed Long values, plus a set of fixed values that are not constructor
 * inputs. Colors can be changed in place, so one instance can be shared and updated without being
 * replaced.
 */
@e_2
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
    private val brandColorState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(brandColor), g1_2.m())
    /**
     * Reads and writes always go through brandColorState and there is no plain backing field.
     * Every color keeps this getter and setter pair, so a write reaches whoever reads that color's
     * state.
     */
    var brandColor: Long
        get() = brandColorState.value.u()
        set(value) { brandColorState.value = t0_2.g(value) }

    private val loginColorState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(loginColor), g1_2.m())
    var loginColor: Long
        get() = loginColorState.value.u()
        set(value) { loginColorState.value = t0_2.g(value) }

    private val primaryState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(primary), g1_2.m())
    var primary: Long
        get() = primaryState.value.u()
        set(value) { primaryState.value = t0_2.g(value) }

    private val onPrimaryState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(onPrimary), g1_2.m())
    var onPrimary: Long
        get() = onPrimaryState.value.u()
        set(value) { onPrimaryState.value = t0_2.g(value) }

    private val primaryContainerState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(primaryContainer), g1_2.m())
    var primaryContainer: Long
        get() = primaryContainerState.value.u()
        set(value) { primaryContainerState.value = t0_2.g(value) }

    private val onPrimaryContainerState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(onPrimaryContainer), g1_2.m())
    var onPrimaryContainer: Long
        get() = onPrimaryContainerState.value.u()
        set(value) { onPrimaryContainerState.value = t0_2.g(value) }

    private val inversePrimaryState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(inversePrimary), g1_2.m())
    var inversePrimary: Long
        get() = inversePrimaryState.value.u()
        set(value) { inversePrimaryState.value = t0_2.g(value) }

    private val secondaryState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(secondary), g1_2.m())
    var secondary: Long
        get() = secondaryState.value.u()
        set(value) { secondaryState.value = t0_2.g(value) }

    private val onSecondaryState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(onSecondary), g1_2.m())
    var onSecondary: Long
        get() = onSecondaryState.value.u()
        set(value) { onSecondaryState.value = t0_2.g(value) }

    private val secondaryContainerState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(secondaryContainer), g1_2.m())
    var secondaryContainer: Long
        get() = secondaryContainerState.value.u()
        set(value) { secondaryContainerState.value = t0_2.g(value) }

    private val onSecondaryContainerState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(onSecondaryContainer), g1_2.m())
    var onSecondaryContainer: Long
        get() = onSecondaryContainerState.value.u()
        set(value) { onSecondaryContainerState.value = t0_2.g(value) }

    private val tertiaryState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(tertiary), g1_2.m())
    var tertiary: Long
        get() = tertiaryState.value.u()
        set(value) { tertiaryState.value = t0_2.g(value) }

    private val onTertiaryState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(onTertiary), g1_2.m())
    var onTertiary: Long
        get() = onTertiaryState.value.u()
        set(value) { onTertiaryState.value = t0_2.g(value) }

    private val tertiaryContainerState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(tertiaryContainer), g1_2.m())
    var tertiaryContainer: Long
        get() = tertiaryContainerState.value.u()
        set(value) { tertiaryContainerState.value = t0_2.g(value) }

    private val onTertiaryContainerState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(onTertiaryContainer), g1_2.m())
    var onTertiaryContainer: Long
        get() = onTertiaryContainerState.value.u()
        set(value) { onTertiaryContainerState.value = t0_2.g(value) }

    private val backgroundState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(background), g1_2.m())
    var background: Long
        get() = backgroundState.value.u()
        set(value) { backgroundState.value = t0_2.g(value) }

    private val onBackgroundState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(onBackground), g1_2.m())
    var onBackground: Long
        get() = onBackgroundState.value.u()
        set(value) { onBackgroundState.value = t0_2.g(value) }

    private val surfaceState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(surface), g1_2.m())
    var surface: Long
        get() = surfaceState.value.u()
        set(value) { surfaceState.value = t0_2.g(value) }

    private val onSurfaceState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(onSurface), g1_2.m())
    var onSurface: Long
        get() = onSurfaceState.value.u()
        set(value) { onSurfaceState.value = t0_2.g(value) }

    private val surfaceVariantState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(surfaceVariant), g1_2.m())
    var surfaceVariant: Long
        get() = surfaceVariantState.value.u()
        set(value) { surfaceVariantState.value = t0_2.g(value) }

    private val onSurfaceVariantState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(onSurfaceVariant), g1_2.m())
    var onSurfaceVariant: Long
        get() = onSurfaceVariantState.value.u()
        set(value) { onSurfaceVariantState.value = t0_2.g(value) }

    /**
     * This has its own state, so changing primary later does not move surfaceTint, even when
     * create set it from primary.
     */
    private val surfaceTintState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(surfaceTint), g1_2.m())
    var surfaceTint: Long
        get() = surfaceTintState.value.u()
        set(value) { surfaceTintState.value = t0_2.g(value) }

    private val inverseSurfaceState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(inverseSurface), g1_2.m())
    var inverseSurface: Long
        get() = inverseSurfaceState.value.u()
        set(value) { inverseSurfaceState.value = t0_2.g(value) }

    private val inverseOnSurfaceState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(inverseOnSurface), g1_2.m())
    var inverseOnSurface: Long
        get() = inverseOnSurfaceState.value.u()
        set(value) { inverseOnSurfaceState.value = t0_2.g(value) }

    private val errorState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(error), g1_2.m())
    var error: Long
        get() = errorState.value.u()
        set(value) { errorState.value = t0_2.g(value) }

    private val onErrorState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(onError), g1_2.m())
    var onError: Long
        get() = onErrorState.value.u()
        set(value) { onErrorState.value = t0_2.g(value) }

    private val errorContainerState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(errorContainer), g1_2.m())
    var errorContainer: Long
        get() = errorContainerState.value.u()
        set(value) { errorContainerState.value = t0_2.g(value) }

    private val onErrorContainerState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(onErrorContainer), g1_2.m())
    var onErrorContainer: Long
        get() = onErrorContainerState.value.u()
        set(value) { onErrorContainerState.value = t0_2.g(value) }

    private val outlineState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(outline), g1_2.m())
    var outline: Long
        get() = outlineState.value.u()
        set(value) { outlineState.value = t0_2.g(value) }

    private val outlineVariantState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(outlineVariant), g1_2.m())
    var outlineVariant: Long
        get() = outlineVariantState.value.u()
        set(value) { outlineVariantState.value = t0_2.g(value) }

    private val scrimState: MutableState<t0_2> = g1_2.mutableStateOf(t0_2.g(scrim), g1_2.m())
    var scrim: Long
        get() = scrimState.value.u()
        set(value) { scrimState.value = t0_2.g(value) }

    /**
     * These values come from palette constants at construction. copy and copyFrom never carry
     * them, and nothing in this class assigns them after initialization, so every instance starts
     * and stays with the same values.
     */
    var hoverAlpha = GraphenePalette.neutral
        private set
    var disabledAlpha = t0_2.b.f()
        private set
    var rippleAlpha = GraphenePalette.grey8
        private set
    private var animationFactor = GraphenePalette.grey5
    var motionScale = GraphenePalette.neutral
        private set
    var marginUnit = t0_2.b.f()
        private set
    val paddingUnit = GraphenePalette.bluePrimary
    val strokeWidth = GraphenePalette.warning
    val radiusUnit = GraphenePalette.accent
    val spacingUnit = GraphenePalette.muted
    var toneStep = GraphenePalette.error
        private set
    var gammaLevel = t0_2.b.f()
        private set
    var saturationLevel = t0_2.b.d()
        private set
    var densityScale = GraphenePalette.bluePrimary
        private set
    var elevationDepth = t0_2.b.f()
        private set
    var opacityLevel = GraphenePalette.grey8
        private set
    var brightnessLimit = GraphenePalette.highlight
        private set
    var tonePivot = t0_2.b.f()
        private set
    var hueShift = t0_2.b.f()
        private set
    var chromaBase = GraphenePalette.grey8
        private set
    var lightnessBase = GraphenePalette.highlight
        private set
    var contrastLevel = GraphenePalette.bluePrimary
        private set
    var neutralVariant = t0_2.b.f()
        private set
    private var fallbackTone = GraphenePalette.warning
    private var neutralSeed = t0_2.b.f()
    val seedVariant = t0_2.b.f()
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
