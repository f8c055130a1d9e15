package states

/**
 * How a live program stands towards the paired TV: cast to it now, reachable through it, or not
 * reachable. UNKNOWN until the first schedule update.
 */
enum class PlayState {
    UNKNOWN,
    CURRENTLY_PLAYING,
    CONNECTED,
    NOT_CONNECTED
}
