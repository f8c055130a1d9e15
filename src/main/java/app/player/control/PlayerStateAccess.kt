package app.player.control

import app.mute.MuteStore
import app.mute.MuteType

class PlayerStateAccess(
    private val playerRepository: MuteStore
)
{

    /**
     * Reports the mute type currently held by the injected MuteStore.
     */
    fun getPlaybackState() : MuteType
    {
        return playerRepository.muteType
    }

    /**
     * Releases the player's audio state: the mute choice held by the MuteStore is reset.
     */
    fun release() {
        playerRepository.reset()
    }

}
