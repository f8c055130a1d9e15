/*
 * Clears player state by passing the reset on to the injected MuteStore.
 */
package app.player.control

import app.mute.MuteStore

class PlayerResetter(
    private val playerRepository: MuteStore
)
{
    fun reset() {
        playerRepository.reset()
    }
}
