package player.content

/**
 * Where the content plays: on this device or on a paired TV / cast receiver.
 */
enum class PlaybackLocation {
    LOCAL,
    REMOTE,
}
