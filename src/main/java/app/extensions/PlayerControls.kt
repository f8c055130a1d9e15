package app.extensions

/**
 * Player control data class
 *
 * Group of the player buttons to show
 *
 * @property center - PLAY, PAUSE
 * @property left   - REWIND, RESTART
 * @property right  - FORWARD, LIVE, STOP
 */
data class PlayerControls(
    val center: PlayerAction = PlayerAction(),
    val left: PlayerAction = PlayerAction(),
    val right: PlayerAction = PlayerAction(),)
