package app.util

/**
 * The app's text font styles, each one of the fonts getTypeface loads (LIGHT shares DEFAULT's).
 */
enum class FontStyle {
    DEFAULT, LIGHT, REGULAR, ITALIC, EXTRA_BOLD, SEMI_BOLD, BOLD
}
