/*
 * Records a newly observed device on the player and, when the device is absent, forces the player
 * state to stopped.
 */
package com.melvero.mca.go.send2tv.utils.play

import arrow.core.Option
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.log.Send2TVLog

internal suspend fun Send2TVPlayImpl.onDeviceChanged(device: Option<Send2TVDevice>) {
    Send2TVLog.d("Send2TVPlay", "onDeviceChanged: $device")

    // Assigned even when empty, so the player never keeps a stale device.
    this.device = device
    // Without a device the playback state is reset to stopped
    if (device.isEmpty()) {
        this._playerState.value = Option.just(PlayState.STOPPED)
    }
}
