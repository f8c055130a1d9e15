/*
 * Holds one mute type in memory: UNDEFINED at first and after reset, and otherwise the last value
 * set.
 */
package app.data

import app.mute.MuteType

/**
 * Mute type Store implementation
 */
internal class MuteTypeStoreImpl : MuteTypeStore {
    private var muteType = MuteType.UNDEFINED

    override fun getMuteType(): MuteType = muteType

    override fun setMuteType(muteType: MuteType) {
        this.muteType = muteType
    }

    override fun reset() {
        muteType = MuteType.UNDEFINED
    }
}
