/*
 * Pairing and playback states. Pairing, NotPlaying and Playing name a device, while Waiting,
 * NotPlayingUpdate and PlayingUpdate carry none.
 */
package com.melvero.mca.go.send2tv.models

sealed class PairingStatus {
    data class Pairing(val device: Send2TVDisplayDevice) : PairingStatus()
    data class NotPlaying(val device: Send2TVDisplayDevice) : PairingStatus()
    data class Playing(val device: Send2TVDisplayDevice, val title: String) : PairingStatus()
    data object Waiting: PairingStatus()
    data object NotPlayingUpdate: PairingStatus()
    data class PlayingUpdate(val title: String) : PairingStatus()
}
