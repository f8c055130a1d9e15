package player.vod

import app.player4.PlayerControl

/**
 * Adds controller refresh and release to the player control surface.
 */
interface VodPlayerControllerContract : PlayerControl {

    suspend fun updateController()

    fun release()

}
