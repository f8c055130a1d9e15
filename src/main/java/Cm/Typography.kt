/*
 * Builds a fixed set of named text styles from one font family and one color, keeps each in a
 * Compose MutableState, and exposes them through getters and role properties. At construction,
 * each style field calls one of the private size builders. Each builder starts from
 * createBaseStyle (family, color, zero letter spacing) and copies in size, line height, weight and
 * font style. The getters read each state's current value, and the role properties at the end map
 * design-system roles onto those getters. The style fields read fontFamily and color while they
 * initialize, so those constructor properties must be set first; Kotlin assigns them before the
 * body's initializers run.
 */
package Cm

import androidx.compose.ui.text.TextStyle

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import androidx.compose.ui.graphics.Color

/**
 * Typography class holding text styles built from one font family and text color.
 */
class Typography(
    private var fontFamily: FontFamily = getDefaultFontFamily(),
    private var color: Color = Color.Unspecified
) {
    /**
     * The three display styles share a 12sp size and a 16sp line height and differ only by weight:
     * SemiBold, Normal, Light. With structuralEqualityPolicy, a write counts as a change only when
     * the new TextStyle is not equal to the current one, so writing an equal style does not
     * invalidate readers.
     */
    private val displayLarge: MutableState<TextStyle> = mutableStateOf(
        createTextStyle12(FontWeight.SemiBold, FontStyle.Normal.value),
        structuralEqualityPolicy()
    )
    private val displayMedium: MutableState<TextStyle> = mutableStateOf(
        createTextStyle12(FontWeight.Normal, FontStyle.Normal.value),
        structuralEqualityPolicy()
    )
    private val displaySmall: MutableState<TextStyle> = mutableStateOf(
        createTextStyle12(FontWeight.Light, FontStyle.Normal.value),
        structuralEqualityPolicy()
    )

    /**
     * The headline styles use the 14sp builder with its 20sp line height; headlineLarge is
     * SemiBold and headlineMedium is Normal.
     */
    private val headlineLarge: MutableState<TextStyle> = mutableStateOf(
        createTextStyle14(FontWeight.SemiBold, FontStyle.Normal.value),
        structuralEqualityPolicy()
    )
    private val headlineMedium: MutableState<TextStyle> = mutableStateOf(
        createTextStyle14(FontWeight.Normal, FontStyle.Normal.value),
        structuralEqualityPolicy()
    )
    /**
     * Medium is not one of the weights registered in the default family (Bold, SemiBold, Normal,
     * Light), so font matching has to choose among those faces for this style.
     */
    private val headlineSmall: MutableState<TextStyle> = mutableStateOf(
        createTextStyle14(FontWeight.Medium, FontStyle.Normal.value),
        structuralEqualityPolicy()
    )

    /**
     * titleLarge is also 14sp on a 20sp line, in Light; the title and titleStyle roles both
     * resolve to it.
     */
    private val titleLarge: MutableState<TextStyle> = mutableStateOf(
        createTextStyle14(FontWeight.Light, FontStyle.Normal.value),
        structuralEqualityPolicy()
    )
    /**
     * titleMedium is the only style that passes FontStyle.Italic as its font style. In the default family,
     * only R.font.font_italic is registered with that style.
     */
    private val titleMedium: MutableState<TextStyle> = mutableStateOf(
        createTextStyleWithLineHeight(
            FontWeight.Normal,
            FontStyle.Italic.value
        ),
        structuralEqualityPolicy()
    )
    /**
     * Takes every default of the 16sp builder except weight: 16sp size, 24sp line height, normal
     * style, Bold.
     */
    private val titleSmall: MutableState<TextStyle> = mutableStateOf(
        createTextStyleWithLineHeight(FontWeight.Bold),
        structuralEqualityPolicy()
    )

    /**
     * bodyLarge and labelMedium are built with the same arguments (16sp, 24sp, SemiBold), so their
     * values compare equal even though they are separate states.
     */
    private val bodyLarge: MutableState<TextStyle> = mutableStateOf(
        createTextStyleWithLineHeight(FontWeight.SemiBold),
        structuralEqualityPolicy()
    )
    private val bodyMedium: MutableState<TextStyle> = mutableStateOf(
        createTextStyleWithLineHeight(FontWeight.Normal),
        structuralEqualityPolicy()
    )
    private val bodySmall: MutableState<TextStyle> = mutableStateOf(
        createTextStyleWithLineHeight(FontWeight.Light),
        structuralEqualityPolicy()
    )

    /**
     * This is the only style that overrides the 16sp builder's line height, putting 16sp Light
     * text on a 20sp line instead of 24sp. The labelLarge role reads this state directly rather
     * than through a getter.
     */
    private val labelLargeState: MutableState<TextStyle> = mutableStateOf(
        createTextStyleWithLineHeight(
            FontWeight.Light,
            lineHeight = 20.sp
        ),
        structuralEqualityPolicy()
    )
    private val labelMedium: MutableState<TextStyle> = mutableStateOf(
        createTextStyleWithLineHeight(FontWeight.SemiBold),
        structuralEqualityPolicy()
    )
    /**
     * labelSmall and the next two fields use the 18sp builder with a 24sp line height; labelSmall
     * is Normal and backs the captionLight role.
     */
    private val labelSmall: MutableState<TextStyle> = mutableStateOf(
        createTextStyle18(FontWeight.Normal, FontStyle.Normal.value),
        structuralEqualityPolicy()
    )

    /**
     * Backs the errorTitle role: 18sp SemiBold on a 24sp line.
     */
    private val titleLargeEmphasized: MutableState<TextStyle> = mutableStateOf(
        createTextStyle18(FontWeight.SemiBold, FontStyle.Normal.value),
        structuralEqualityPolicy()
    )
    private val bodyMediumEmphasized: MutableState<TextStyle> = mutableStateOf(
        createTextStyle18(FontWeight.Light, FontStyle.Normal.value),
        structuralEqualityPolicy()
    )

    /**
     * The five 20sp styles all use a 28sp line height and differ only in weight: Bold, SemiBold,
     * Normal, Medium, Light.
     */
    private val displayLargeEmphasized: MutableState<TextStyle> = mutableStateOf(
        createTextStyle20(FontWeight.Bold, FontStyle.Normal.value),
        structuralEqualityPolicy()
    )
    private val displaySmallEmphasized: MutableState<TextStyle> = mutableStateOf(
        createTextStyle20(FontWeight.SemiBold, FontStyle.Normal.value),
        structuralEqualityPolicy()
    )
    private val headlineMediumEmphasized: MutableState<TextStyle> = mutableStateOf(
        createTextStyle20(FontWeight.Normal, FontStyle.Normal.value),
        structuralEqualityPolicy()
    )
    /**
     * Backs the caption role: 20sp Medium.
     */
    private val labelSmallEmphasized: MutableState<TextStyle> = mutableStateOf(
        createTextStyle20(FontWeight.Medium, FontStyle.Normal.value),
        structuralEqualityPolicy()
    )
    /**
     * Backs the button role: 20sp Light on a 28sp line.
     */
    private val labelLargeEmphasized: MutableState<TextStyle> = mutableStateOf(
        createTextStyle20(FontWeight.Light, FontStyle.Normal.value),
        structuralEqualityPolicy()
    )

    /**
     * These three styles use the 24sp builder with a 32sp line height.
     */
    private val bodyLargeEmphasized: MutableState<TextStyle> = mutableStateOf(
        createTextStyle24(FontWeight.Bold, FontStyle.Normal.value),
        structuralEqualityPolicy()
    )
    private val headlineSmallEmphasized: MutableState<TextStyle> = mutableStateOf(
        createTextStyle24(FontWeight.Light, FontStyle.Normal.value),
        structuralEqualityPolicy()
    )
    private val headlineLargeEmphasized: MutableState<TextStyle> = mutableStateOf(
        createTextStyle24(FontWeight.Normal, FontStyle.Normal.value),
        structuralEqualityPolicy()
    )

    /**
     * 28sp on a 36sp line; titleSmallEmphasized, in Light, backs the channelNumber role.
     */
    private val displayMediumEmphasized: MutableState<TextStyle> = mutableStateOf(
        createTextStyle28(FontWeight.Bold, FontStyle.Normal.value),
        structuralEqualityPolicy()
    )
    private val titleSmallEmphasized: MutableState<TextStyle> = mutableStateOf(
        createTextStyle28(FontWeight.Light, FontStyle.Normal.value),
        structuralEqualityPolicy()
    )

    /**
     * The largest size in this class: 32sp on a 40sp line, in Bold and Light.
     */
    private val bodySmallEmphasized: MutableState<TextStyle> = mutableStateOf(
        createTextStyle32(FontWeight.Bold, FontStyle.Normal.value),
        structuralEqualityPolicy()
    )
    private val titleMediumEmphasized: MutableState<TextStyle> = mutableStateOf(
        createTextStyle32(FontWeight.Light, FontStyle.Normal.value),
        structuralEqualityPolicy()
    )

    /**
     * Every builder starts from this base. Letter spacing is fixed at 0sp, while color and
     * fontFamily come from the constructor, so the default Color.Unspecified leaves every style
     * without a fixed color.
     */
    private fun createBaseStyle(): TextStyle =
        TextStyle(
            color = color,
            fontFamily = fontFamily,
            letterSpacing = 0.sp,
        )

    /**
     * Each createTextStyleN builder sets size N and a fixed line height. The Int font style is
     * passed through FontStyle() before it is stored.
     */
    private fun createTextStyle12(
        fontWeight: FontWeight = FontWeight.SemiBold,
        fontStyle: Int = FontStyle.Normal.value
    ): TextStyle {
        // copy keeps the base color, family and letter spacing and replaces only the four named
        // fields. For example, displayMedium gets Normal weight, 12sp size, a 16sp line height and
        // normal style.
        return createBaseStyle().copy(
            fontWeight = fontWeight,
            fontSize = 12.sp,
            lineHeight = 16.sp,
            fontStyle = FontStyle(fontStyle)
        )
    }

    private fun createTextStyle14(
        fontWeight: FontWeight = FontWeight.SemiBold,
        fontStyle: Int = FontStyle.Normal.value
    ): TextStyle {
        return createBaseStyle().copy(
            fontWeight = fontWeight,
            fontSize = 14.sp,
            lineHeight = 20.sp,
            fontStyle = FontStyle(fontStyle)
        )
    }

    /**
     * All 16sp styles share this builder. lineHeight is the one extra parameter a caller can
     * change, as labelLargeState does with 20sp. fontStyle is an Int as in the other builders, so
     * callers pass FontStyle.Italic.value rather than FontStyle.Italic.
     */
    private fun createTextStyleWithLineHeight(
        fontWeight: FontWeight = FontWeight.SemiBold,
        fontStyle: Int = FontStyle.Normal.value,
        lineHeight: TextUnit =24.sp
    ): TextStyle {
        return createBaseStyle().copy(
            fontWeight = fontWeight,
            fontSize = 16.sp,
            lineHeight = lineHeight,
            fontStyle = FontStyle(fontStyle)
        )
    }

    private fun createTextStyle18(
        fontWeight: FontWeight = FontWeight.SemiBold,
        fontStyle: Int = FontStyle.Normal.value
    ): TextStyle {
        return createBaseStyle().copy(
            fontWeight = fontWeight,
            fontSize = 18.sp,
            lineHeight = 24.sp,
            fontStyle = FontStyle(fontStyle)
        )
    }

    private fun createTextStyle20(
        fontWeight: FontWeight = FontWeight.SemiBold,
        fontStyle: Int = FontStyle.Normal.value
    ): TextStyle {
        return createBaseStyle().copy(
            fontWeight = fontWeight,
            fontSize = 20.sp,
            lineHeight = 28.sp,
            fontStyle = FontStyle(fontStyle)
        )
    }

    private fun createTextStyle24(
        fontWeight: FontWeight = FontWeight.SemiBold,
        fontStyle: Int = FontStyle.Normal.value,
    ): TextStyle {
        return createBaseStyle().copy(
            fontWeight = fontWeight,
            fontSize = 24.sp,
            lineHeight = 32.sp,
            fontStyle = FontStyle(fontStyle)
        )
    }

    private fun createTextStyle28(
        fontWeight: FontWeight = FontWeight.SemiBold,
        fontStyle: Int = FontStyle.Normal.value,
    ): TextStyle {
        return createBaseStyle().copy(
            fontWeight = fontWeight,
            fontSize = 28.sp,
            lineHeight = 36.sp,
            fontStyle = FontStyle(fontStyle)
        )
    }

    private fun createTextStyle32(
        fontWeight: FontWeight = FontWeight.SemiBold,
        fontStyle: Int = FontStyle.Normal.value
    ): TextStyle {
        return createBaseStyle().copy(
            fontWeight = fontWeight,
            fontSize = 32.sp,
            lineHeight = 40.sp,
            fontStyle = FontStyle(fontStyle)
        )
    }

    /**
     * Each getter returns its state's current value. When the getter is called during composition
     * the read is tracked, so a later unequal write to that state would recompose the caller.
     */
    fun getBodyLarge(): TextStyle {
        return bodyLarge.value
    }

    fun getBodyMediumEmphasized(): TextStyle {
        return bodyMediumEmphasized.value
    }

    fun getLabelSmall(): TextStyle {
        return labelSmall.value
    }

    fun getTitleLargeEmphasized(): TextStyle {
        return titleLargeEmphasized.value
    }

    fun getLabelLargeEmphasized(): TextStyle {
        return labelLargeEmphasized.value
    }

    fun getLabelSmallEmphasized(): TextStyle {
        return labelSmallEmphasized.value
    }

    fun getHeadlineMediumEmphasized(): TextStyle {
        return headlineMediumEmphasized.value
    }

    fun getHeadlineSmallEmphasized(): TextStyle {
        return headlineSmallEmphasized.value
    }

    fun getTitleSmallEmphasized(): TextStyle {
        return titleSmallEmphasized.value
    }

    fun getDisplaySmall(): TextStyle {
        return displaySmall.value
    }

    fun getDisplayMedium(): TextStyle {
        return displayMedium.value
    }

    fun getDisplayLarge(): TextStyle {
        return displayLarge.value
    }

    fun getTitleLarge(): TextStyle {
        return titleLarge.value
    }

    fun getHeadlineMedium(): TextStyle {
        return headlineMedium.value
    }

    fun getLabelMedium(): TextStyle {
        return labelMedium.value
    }

    fun getTitleMedium(): TextStyle {
        return titleMedium.value
    }

    fun getBodySmall(): TextStyle {
        return bodySmall.value
    }

    fun getBodyMedium(): TextStyle {
        return bodyMedium.value
    }

    // The roles the design-system components ask for, each one of the styles above.
    val title: TextStyle get() = getTitleLarge()
    /**
     * title and titleStyle resolve to the same style, as do description and detail below; changing
     * the mapping of one leaves its twin unchanged.
     */
    val titleStyle: TextStyle get() = getTitleLarge()
    val subtitle: TextStyle get() = getTitleMedium()
    val errorTitle: TextStyle get() = getTitleLargeEmphasized()
    val body: TextStyle get() = getBodyMedium()
    val description: TextStyle get() = getBodySmall()
    val detail: TextStyle get() = getBodySmall()
    /**
     * caption and captionLight differ in more than weight: caption is 20sp Medium on a 28sp line,
     * and captionLight is 18sp Normal on a 24sp line.
     */
    val caption: TextStyle get() = getLabelSmallEmphasized()
    val captionLight: TextStyle get() = getLabelSmall()
    val label: TextStyle get() = getLabelMedium()
    val labelLarge: TextStyle get() = labelLargeState.value
    val button: TextStyle get() = getLabelLargeEmphasized()
    val channelNumber: TextStyle get() = getTitleSmallEmphasized()
}
