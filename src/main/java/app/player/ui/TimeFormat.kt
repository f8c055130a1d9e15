package app.player.ui

/**
 * Formats in which a time can be shown
 */
enum class TimeFormat {
    /**
     * These are the only two formats; any exhaustive when over this enum must cover both.
     */
    TIMESTAMP, SECONDS
}
