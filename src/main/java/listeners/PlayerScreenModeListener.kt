package listeners

/**
 * Hears the player fragment change its screen mode; the activity that hosts it implements this.
 */
interface PlayerScreenModeListener {
    fun onFullScreenExited()

    fun onEmbeddedAutoplayStarted()

    fun onEmbeddedAutoplayStopped()
}
