/*
 * Implements MuteStore by passing every read, write and reset of the mute type straight to the
 * injected MuteTypeStore, keeping no value of its own.
 */
package app.mute

import app.data.MuteTypeStore
import org.koin.core.component.KoinComponent

class LocalMuteStore(
    private val playerLocalDataSource: MuteTypeStore,
) : MuteStore, KoinComponent {

    override var muteType: MuteType
        get() = playerLocalDataSource.getMuteType()
        set(muteType) {
            playerLocalDataSource.setMuteType(muteType)
        }

    override fun reset() {
	    playerLocalDataSource.reset()
    }

}
