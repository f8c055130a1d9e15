package app.player

/**
 * The kind of a selectable track.
 */
enum class TrackType {
    UNKNOWN,
    AUDIO,
    SUBTITLE,
}
