package Cm

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.Font

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

import Zl.FontResources

/**
 * Two entries share weight 400 and differ only in font style, so both faces stay in the family.
 */
private val DefaultFontFamily: FontFamily = FontFamily(
    Font(
        FontResources.b,
        FontWeight(700),
        FontStyle.Normal
    ),
    Font(
        FontResources.c,
        FontWeight(600),
        FontStyle.Normal
    ),
    Font(
        FontResources.e,
        FontWeight(400),
        FontStyle.Normal
    ),
    Font(
        FontResources.d,
        FontWeight(300),
        FontStyle.Normal
    ),
    Font(
        FontResources.a,
        FontWeight(400),
        FontStyle.Italic
    )
)
/**
 * Each call returns a new instance with the default family and color.
 */
private fun createDefaultTypography(): Typography {
    return Typography()
}

fun getDefaultFontFamily(): FontFamily {
    return DefaultFontFamily
}

fun getLocalTypography(): ProvidableCompositionLocal<Typography> {
    return LocalTypography
}

/**
 * Keep this below DefaultFontFamily. Top-level properties initialize in file order, and the
 * default Typography reads that family.
 */
private val LocalTypography: ProvidableCompositionLocal<Typography> = staticCompositionLocalOf { createDefaultTypography() }
