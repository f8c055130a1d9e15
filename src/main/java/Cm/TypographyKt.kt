package Cm

import O0.FontFamily
import O0.FontWeight
import O0.m_2
import O0.q_2

import R.D0_2
import R.w_2

import Zl.FontResources

/**
 * Two entries share weight 400 and differ only in font style, so both faces stay in the family.
 */
private val DefaultFontFamily: FontFamily = m_2.a(
    q_2.b(
        FontResources.b,
        FontWeight(700),
        O0.w_2.b.b(),
        0,
        8,
        null
    ),
    q_2.b(
        FontResources.c,
        FontWeight(600),
        O0.w_2.b.b(),
        0,
        8,
        null
    ),
    q_2.b(
        FontResources.e,
        FontWeight(400),
        O0.w_2.b.b(),
        0,
        8,
        null
    ),
    q_2.b(
        FontResources.d,
        FontWeight(300),
        O0.w_2.b.b(),
        0,
        8,
        null
    ),
    q_2.b(
        FontResources.a,
        FontWeight(400),
        O0.w_2.b.a(),
        0,
        8,
        null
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

fun getLocalTypography(): D0_2<Typography> {
    return LocalTypography
}

/**
 * Keep this below DefaultFontFamily. Top-level properties initialize in file order, and the
 * default Typography reads that family.
 */
private val LocalTypography: D0_2<Typography> = w_2.f { createDefaultTypography() }
