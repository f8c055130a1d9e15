package player.vod

import app.player4.PlayerControl

/**
 * Adds controller refresh and release to the player control surface.
 */
interface VodPlayerControllerContract : PlayerControl {

    suspend fun updateController()

    /** Starts the item after its network and home-zone checks, giving the screen its player mode. */
    suspend fun checkPermissions()

    fun release()

}
