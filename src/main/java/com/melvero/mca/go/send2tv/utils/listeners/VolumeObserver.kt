/*
 * Republishes the device's music stream volume as a 0 to 100 value into a shared state flow
 * injected by name from Koin. Each onChange reads the current and maximum STREAM_MUSIC volume and
 * scales it. The result is written only when it differs from the flow's current value.
 */
package com.melvero.mca.go.send2tv.utils.listeners

import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import com.melvero.mca.go.send2tv.di.DataStateModule
import com.melvero.mca.go.send2tv.log.Send2TVLog

internal class VolumeObserver(
) : ContentObserver(Handler()), KoinComponent {
    private val audioManager: AudioManager by inject()
    private val _volume: MutableStateFlow<Int> by inject(DataStateModule.NAMED_MUTABLE_VOLUME_APP)

    private fun normalizeVolume(rawVolume: Int, maxVolume: Int): Int {
        // Integer math truncates: raw 7 of max 15 gives 700 / 15 = 46; a zero max yields 0 instead
        // of dividing by zero.
        return if (maxVolume > 0 ) (rawVolume * 100 / maxVolume) else 0
    }

    private fun sendVolume(volume: Int) {
        if (volume != _volume.value) {
            Send2TVLog.d("Volume changed: value=$volume")
            _volume.value = volume
        }
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        Send2TVLog.d("onChange(selfChange=$selfChange)")
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        sendVolume(normalizeVolume(currentVolume, maxVolume))
    }
}
