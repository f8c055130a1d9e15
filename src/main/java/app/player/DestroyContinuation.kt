/*
 * Wraps a suspend call that destroys the given player, passing false.
 */
package app.player

import com.melvero.mca.playerlib.ExoplayerGVPPlayer

class DestroyContinuation(private val player: ExoplayerGVPPlayer) {

    suspend operator fun invoke() {
        player.destroy(false)
    }
}
