/*
 * Defines the default five-face font family and the composition local that supplies a Typography
 * built from it when no provider is present.
 */
package Cm

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.Font

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

import com.melvero.mca.go.R

/**
 * Four upright faces at Bold, SemiBold, Normal and Light, plus one italic face at Normal weight; a
 * style that asks for italic at any other weight has no exact face.
 */
private val DefaultFontFamily: FontFamily = FontFamily(
    Font(
        R.font.font_bold,
        FontWeight.Bold,
        FontStyle.Normal
    ),
    Font(
        R.font.font_semi_bold,
        FontWeight.SemiBold,
        FontStyle.Normal
    ),
    Font(
        R.font.font_regular,
        FontWeight.Normal,
        FontStyle.Normal
    ),
    Font(
        R.font.opensans_light,
        FontWeight.Light,
        FontStyle.Normal
    ),
    Font(
        R.font.font_italic,
        FontWeight.Normal,
        FontStyle.Italic
    )
)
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
 * Because this is a static composition local, providing a different Typography recomposes the
 * whole provided subtree rather than only the readers.
 */
private val LocalTypography: ProvidableCompositionLocal<Typography> = staticCompositionLocalOf { createDefaultTypography() }
