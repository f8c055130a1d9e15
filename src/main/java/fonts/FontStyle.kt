package fonts

/**
 * The app's font faces, as Context.getTypeface (app.util) loads them; LIGHT shares the default face.
 */
enum class FontStyle {
    DEFAULT,
    LIGHT,
    REGULAR,
    ITALIC,
    EXTRA_BOLD,
    SEMI_BOLD,
    BOLD,
}
