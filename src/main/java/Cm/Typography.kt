package Cm

import J0.TextStyle

import O0.FontFamily
import O0.FontWeight

import R.MutableState
import R.g1_2

import X0.w_2

import k0.t0_2

/**
 * Typography class holding text styles built from one font family and text color.
 */
class Typography(
    private var fontFamily: FontFamily = getDefaultFontFamily(),
    private var color: Long = t0_2.b.e()
) {
    /**
     * Every style is built once here, from the fontFamily and color held at construction.
     * Constructor properties are set before these initializers run, so createBaseStyle sees them.
     * Nothing in this class rebuilds the styles, so later changes to those two fields do not reach
     * the stored styles. Display styles use size 12 with line height 16, and only the weight
     * differs.
     */
    private val displayLarge: MutableState<TextStyle> = g1_2.e(
        createTextStyle12(FontWeight.b.e(), O0.w_2.b.b()),
        g1_2.m()
    )
    private val displayMedium: MutableState<TextStyle> = g1_2.e(
        createTextStyle12(FontWeight.b.d(), O0.w_2.b.b()),
        g1_2.m()
    )
    private val displaySmall: MutableState<TextStyle> = g1_2.e(
        createTextStyle12(FontWeight.b.b(), O0.w_2.b.b()),
        g1_2.m()
    )

    /**
     * Headline styles and titleLarge use size 14 with line height 20, and only the weight differs.
     */
    private val headlineLarge: MutableState<TextStyle> = g1_2.e(
        createTextStyle14(FontWeight.b.e(), O0.w_2.b.b()),
        g1_2.m()
    )
    private val headlineMedium: MutableState<TextStyle> = g1_2.e(
        createTextStyle14(FontWeight.b.d(), O0.w_2.b.b()),
        g1_2.m()
    )
    private val headlineSmall: MutableState<TextStyle> = g1_2.e(
        createTextStyle14(FontWeight.b.c(), O0.w_2.b.b()),
        g1_2.m()
    )

    private val titleLarge: MutableState<TextStyle> = g1_2.e(
        createTextStyle14(FontWeight.b.b(), O0.w_2.b.b()),
        g1_2.m()
    )
    /**
     * titleMedium is the only style that passes b.a() as its font style. In the default family,
     * only FontResources.a is registered with that style.
     */
    private val titleMedium: MutableState<TextStyle> = g1_2.e(
        createTextStyleWithLineHeight(
            FontWeight.b.d(),
            O0.w_2.b.a()
        ),
        g1_2.m()
    )
    private val titleSmall: MutableState<TextStyle> = g1_2.e(
        createTextStyleWithLineHeight(FontWeight.b.a()),
        g1_2.m()
    )

    /**
     * Body styles and labelMedium take the builder defaults of size 16 and line height 24.
     */
    private val bodyLarge: MutableState<TextStyle> = g1_2.e(
        createTextStyleWithLineHeight(FontWeight.b.e()),
        g1_2.m()
    )
    private val bodyMedium: MutableState<TextStyle> = g1_2.e(
        createTextStyleWithLineHeight(FontWeight.b.d()),
        g1_2.m()
    )
    private val bodySmall: MutableState<TextStyle> = g1_2.e(
        createTextStyleWithLineHeight(FontWeight.b.b()),
        g1_2.m()
    )

    /**
     * labelLarge keeps size 16 but replaces the default line height of 24 with 20.
     */
    private val labelLarge: MutableState<TextStyle> = g1_2.e(
        createTextStyleWithLineHeight(
            FontWeight.b.b(),
            lineHeight = w_2.f(20)
        ),
        g1_2.m()
    )
    private val labelMedium: MutableState<TextStyle> = g1_2.e(
        createTextStyleWithLineHeight(FontWeight.b.e()),
        g1_2.m()
    )
    /**
     * labelSmall uses size 18 with line height 24, unlike the other label styles.
     */
    private val labelSmall: MutableState<TextStyle> = g1_2.e(
        createTextStyle18(FontWeight.b.d(), O0.w_2.b.b()),
        g1_2.m()
    )

    /**
     * Emphasized styles are grouped by size: 18/24, 20/28, 24/32, 28/36 and 32/40. The role in the
     * name does not set the size. For example, titleLargeEmphasized is 18, while titleLarge is 14.
     */
    private val titleLargeEmphasized: MutableState<TextStyle> = g1_2.e(
        createTextStyle18(FontWeight.b.e(), O0.w_2.b.b()),
        g1_2.m()
    )
    private val bodyMediumEmphasized: MutableState<TextStyle> = g1_2.e(
        createTextStyle18(FontWeight.b.b(), O0.w_2.b.b()),
        g1_2.m()
    )

    private val displayLargeEmphasized: MutableState<TextStyle> = g1_2.e(
        createTextStyle20(FontWeight.b.a(), O0.w_2.b.b()),
        g1_2.m()
    )
    private val displaySmallEmphasized: MutableState<TextStyle> = g1_2.e(
        createTextStyle20(FontWeight.b.e(), O0.w_2.b.b()),
        g1_2.m()
    )
    private val headlineMediumEmphasized: MutableState<TextStyle> = g1_2.e(
        createTextStyle20(FontWeight.b.d(), O0.w_2.b.b()),
        g1_2.m()
    )
    private val labelSmallEmphasized: MutableState<TextStyle> = g1_2.e(
        createTextStyle20(FontWeight.b.c(), O0.w_2.b.b()),
        g1_2.m()
    )
    private val labelLargeEmphasized: MutableState<TextStyle> = g1_2.e(
        createTextStyle20(FontWeight.b.b(), O0.w_2.b.b()),
        g1_2.m()
    )

    private val bodyLargeEmphasized: MutableState<TextStyle> = g1_2.e(
        createTextStyle24(FontWeight.b.a(), O0.w_2.b.b()),
        g1_2.m()
    )
    private val headlineSmallEmphasized: MutableState<TextStyle> = g1_2.e(
        createTextStyle24(FontWeight.b.b(), O0.w_2.b.b()),
        g1_2.m()
    )
    private val headlineLargeEmphasized: MutableState<TextStyle> = g1_2.e(
        createTextStyle24(FontWeight.b.d(), O0.w_2.b.b()),
        g1_2.m()
    )

    private val displayMediumEmphasized: MutableState<TextStyle> = g1_2.e(
        createTextStyle28(FontWeight.b.a(), O0.w_2.b.b()),
        g1_2.m()
    )
    private val titleSmallEmphasized: MutableState<TextStyle> = g1_2.e(
        createTextStyle28(FontWeight.b.b(), O0.w_2.b.b()),
        g1_2.m()
    )

    private val bodySmallEmphasized: MutableState<TextStyle> = g1_2.e(
        createTextStyle32(FontWeight.b.a(), O0.w_2.b.b()),
        g1_2.m()
    )
    private val titleMediumEmphasized: MutableState<TextStyle> = g1_2.e(
        createTextStyle32(FontWeight.b.b(), O0.w_2.b.b()),
        g1_2.m()
    )

    /**
     * Letter spacing is fixed at 0 for every style. All builders copy this base, so color, family
     * and spacing are set in one place.
     */
    private fun createBaseStyle(): TextStyle =
        TextStyle(
            color = color,
            fontFamily = fontFamily,
            letterSpacing = w_2.f(0),
        )

    /**
     * Each createTextStyleN builder sets size N and a fixed line height. The Int font style is
     * passed through O0.w_2.c before it is stored.
     */
    private fun createTextStyle12(
        fontWeight: FontWeight = FontWeight.b.e(),
        fontStyle: Int = O0.w_2.b.b()
    ): TextStyle {
        return createBaseStyle().copy(
            fontWeight = fontWeight,
            fontSize = w_2.f(12),
            lineHeight = w_2.f(16),
            fontStyle = O0.w_2.c(fontStyle)
        )
    }

    private fun createTextStyle14(
        fontWeight: FontWeight = FontWeight.b.e(),
        fontStyle: Int = O0.w_2.b.b()
    ): TextStyle {
        return createBaseStyle().copy(
            fontWeight = fontWeight,
            fontSize = w_2.f(14),
            lineHeight = w_2.f(20),
            fontStyle = O0.w_2.c(fontStyle)
        )
    }

    /**
     * This is the only builder with a configurable line height. The size is fixed at 16, and the
     * line height defaults to 24.
     */
    private fun createTextStyleWithLineHeight(
        fontWeight: FontWeight = FontWeight.b.e(),
        fontStyle: Int = O0.w_2.b.b(),
        lineHeight: Long =w_2.f(24)
    ): TextStyle {
        return createBaseStyle().copy(
            fontWeight = fontWeight,
            fontSize = w_2.f(16),
            lineHeight = lineHeight,
            fontStyle = O0.w_2.c(fontStyle)
        )
    }

    private fun createTextStyle18(
        fontWeight: FontWeight = FontWeight.b.e(),
        fontStyle: Int = O0.w_2.b.b()
    ): TextStyle {
        return createBaseStyle().copy(
            fontWeight = fontWeight,
            fontSize = w_2.f(18),
            lineHeight = w_2.f(24),
            fontStyle = O0.w_2.c(fontStyle)
        )
    }

    private fun createTextStyle20(
        fontWeight: FontWeight = FontWeight.b.e(),
        fontStyle: Int = O0.w_2.b.b()
    ): TextStyle {
        return createBaseStyle().copy(
            fontWeight = fontWeight,
            fontSize = w_2.f(20),
            lineHeight = w_2.f(28),
            fontStyle = O0.w_2.c(fontStyle)
        )
    }

    private fun createTextStyle24(
        fontWeight: FontWeight = FontWeight.b.e(),
        fontStyle: Int = O0.w_2.b.b(),
    ): TextStyle {
        return createBaseStyle().copy(
            fontWeight = fontWeight,
            fontSize = w_2.f(24),
            lineHeight = w_2.f(32),
            fontStyle = O0.w_2.c(fontStyle)
        )
    }

    private fun createTextStyle28(
        fontWeight: FontWeight = FontWeight.b.e(),
        fontStyle: Int = O0.w_2.b.b(),
    ): TextStyle {
        return createBaseStyle().copy(
            fontWeight = fontWeight,
            fontSize = w_2.f(28),
            lineHeight = w_2.f(36),
            fontStyle = O0.w_2.c(fontStyle)
        )
    }

    private fun createTextStyle32(
        fontWeight: FontWeight = FontWeight.b.e(),
        fontStyle: Int = O0.w_2.b.b()
    ): TextStyle {
        return createBaseStyle().copy(
            fontWeight = fontWeight,
            fontSize = w_2.f(32),
            lineHeight = w_2.f(40),
            fontStyle = O0.w_2.c(fontStyle)
        )
    }

    /**
     * Each getter reads the state's value at call time, not a copy taken at construction.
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
}
