/*
 * Defines the app's fixed colours as ARGB literals, keeps a private list that tags each with its
 * name, and exposes a subset through GraphenePalette under role names such as highlight or muted.
 * Several role names point at one colour, so changing a top-level value changes every role built
 * on it.
 */
package app.theme.graphene

import androidx.compose.ui.graphics.Color

// Brand
val BluePrimary = Color(0xFF43AAFB)
/**
 * Private colours here are reachable only through AllColors; GraphenePalette does not expose them.
 */
private val BlueSecondary = Color(0xFF3588C8)

// Neutrals
val Black = Color(0xFF000000)
val Grey1 = Color(0xFF1A1A1A)
private val Grey2 = Color(0xFF212121)
val Grey3 = Color(0xFF262626)
val Grey4 = Color(0xFF353535)
val Grey5 = Color(0xFF494949)
val Grey6 = Color(0xFF6F6F6F)
val Grey7 = Color(0xFF8E8E8E)
val Grey8 = Color(0xFFACACAC)
val Grey9 = Color(0xFFB6B6BA)
val Grey10 = Color(0xFFD9DCDD)
val White = Color(0xFFFFFFFF)

// Misc
val Shadow = Color(0x4DFFFFFF)

// Status
val Success = Color(0xFF00E676)
val Warning = Color(0xFFFFEB3B)
val Error = Color(0xFFFF1744)
private val InfoBackground = Color(0xFFF1F1F1)

val SuccessDark80 = Color(0xFF00331A)
val WarningDark80 = Color(0xFF332F0C)
val ErrorDark80 = Color(0xFF33050E)

val Golden = Color(0xFFECBD01)
val Peach = Color(0xFFEC7754)
val GoldenDark80 = Color(0xFF2F2500)
val PeachDark80 = Color(0xFF2F1710)

private val Future = Color(0xFF1F4755)
val Timeline = Color(0xFF3AC2DF)
val Tomato = Color(0xFFB42631)

// Background
private val DefaultBackground = Color(0xFF262626)
/**
 * Overlay and Overlay90 hold the same value: alpha byte E6 is 230 of 255, about 90% opaque black.
 */
private val Overlay = Color(0xE6000000)
private val Overlay90 = Color(0xE6000000)
/**
 * Alpha B3 is 179 of 255, about 70% opaque.
 */
val Overlay70 = Color(0xB3000000)

val O2 = Color(0xFF0019A5)

val MTV = Color(0xFF019DF4)

val Accent = Color(0xFF5CB615)

val Vivo = Color(0xFF660099)

/**
 * Names are literal strings, so renaming a colour means changing its string here too.
 */
private val AllColors = listOf(
    ColorInfo(BluePrimary, "BluePrimary"),
    ColorInfo(BlueSecondary, "BlueSecondary"),
    ColorInfo(Black, "Black"),
    ColorInfo(Grey1, "Grey1"),
    ColorInfo(Grey2, "Grey2"),
    ColorInfo(Grey3, "Grey3"),
    ColorInfo(Grey4, "Grey4"),
    ColorInfo(Grey5, "Grey5"),
    ColorInfo(Grey6, "Grey6"),
    ColorInfo(Grey7, "Grey7"),
    ColorInfo(Grey8, "Grey8"),
    ColorInfo(Grey9, "Grey9"),
    ColorInfo(Grey10, "Grey10"),
    ColorInfo(Success, "Success"),
    ColorInfo(Warning, "Warning"),
    ColorInfo(Error, "Error"),
    ColorInfo(InfoBackground, "InfoBackground"),
    ColorInfo(SuccessDark80, "SuccessDark80"),
    ColorInfo(WarningDark80, "WarningDark80"),
    ColorInfo(ErrorDark80, "ErrorDark80"),
    ColorInfo(Golden, "Golden"),
    ColorInfo(Peach, "Peach"),
    ColorInfo(GoldenDark80, "GoldenDark80"),
    ColorInfo(PeachDark80, "PeachDark80"),
    ColorInfo(Future, "Future"),
    ColorInfo(Timeline, "Timeline"),
    ColorInfo(Tomato, "Tomato"),
    ColorInfo(DefaultBackground, "DefaultBackground"),
    ColorInfo(Overlay, "Overlay"),
    ColorInfo(Overlay90, "Overlay90"),
    ColorInfo(Overlay70, "Overlay70"),
    ColorInfo(O2, "O2"),
    ColorInfo(MTV, "MTV"),
    ColorInfo(Vivo, "Vivo"),
)

/**
 * The palette under the names the components read.
 */
object GraphenePalette {
    // Qualified by package because inside this object a bare Black or White would refer to these
    // members themselves.
    val Black = app.theme.graphene.Black
    val White = app.theme.graphene.White
    // TextPrimary, neutral and White are the same white; ItemText and Black are the same black.
    val TextPrimary = app.theme.graphene.White
    val ItemText = app.theme.graphene.Black
    val ItemSelected = Grey10
    val bluePrimary = BluePrimary
    val accent = Accent
    // highlight and bluePrimary are one colour, as are gdsNeutral40 and grey5, and muted and
    // grey6.
    val highlight = BluePrimary
    val neutral = app.theme.graphene.White
    val muted = Grey6
    val gdsNeutral40 = Grey5
    val grey1 = Grey1
    val grey3 = Grey3
    val grey4 = Grey4
    val grey5 = Grey5
    val grey6 = Grey6
    val grey7 = Grey7
    val grey8 = Grey8
    val grey9 = Grey9
    val success = Success
    val warning = Warning
    val error = Error
    val golden = Golden
    val overlay70 = Overlay70
}
