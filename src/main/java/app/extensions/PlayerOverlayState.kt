package app.extensions

/**
 * Player overlay state
 *
 * Sealed class to define the player overlay state
 */
sealed class PlayerOverlayState {
    /**
     * Singleton objects, so states carry no data and compare by identity.
     */
    object ControlsShown : PlayerOverlayState()
    object ControlsHidden : PlayerOverlayState()
}
