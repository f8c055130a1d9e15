/*
 * Writes the chosen mute type straight into the shared MuteStore, without checks.
 */
package app.player.control

import app.mute.MuteStore
import app.mute.MuteType

class PlayerMuteController(
    private val playerRepository: MuteStore
)
{
    fun setMuteType(muteType: MuteType)
    {
        playerRepository.muteType = muteType
    }
}
