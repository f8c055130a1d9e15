/*
 * Describes a settable mute type together with a reset operation.
 */
package app.mute

interface MuteStore {
    var muteType: MuteType

    fun reset()
}
