/*
 * Declares a non-null mute type with a setter and a reset.
 */
package app.data

import app.mute.MuteType

interface MuteTypeStore {
    /** Mute type. */
    fun getMuteType(): MuteType
    fun setMuteType(muteType: MuteType)
    fun reset()
}
