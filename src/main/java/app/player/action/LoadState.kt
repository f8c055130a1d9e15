package app.player.action

/**
 * Different states of content loading processes.
 */
enum class LoadState {
    /**
     * Declaration order fixes ordinals: LOADING is 0, READY is 1.
     */
    LOADING,

    READY
}
