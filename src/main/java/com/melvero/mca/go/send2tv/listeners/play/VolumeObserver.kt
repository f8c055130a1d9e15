/*
 * Publishes the music stream volume, scaled to 0–100, into a shared BehaviorSubject that Koin
 * provides under the volume qualifier. Each content change notification flows through the same
 * steps. onChange reads the current and maximum stream volume from AudioManager. normalizeVolume
 * scales the reading, and sendVolume emits it only when it differs from the last published value.
 */
package com.melvero.mca.go.send2tv.listeners.play

import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import com.melvero.mca.go.di.AppKoinHolder
import com.melvero.mca.go.send2tv.LoggerSend2TV
import io.reactivex.subjects.BehaviorSubject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.Qualifier

class VolumeObserver : ContentObserver(Handler()), LoggerSend2TV, KoinComponent {

    private val TAG: String = javaClass.simpleName

    private val audioManager : AudioManager by inject()
    private val behaviorVolume : BehaviorSubject<Int> by inject(AppKoinHolder.getVolumeInstanceName() as Qualifier)

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)

        sendVolume(
            normalizeVolume(
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            )
        )

    }

    private fun sendVolume(volume : Int){
        val current = behaviorVolume.value
        // The value is null before anything has been emitted, so the first reading is always
        // published; later readings equal to the last one are dropped.
        if (current == null || volume != current) {
            log("[$TAG.sendVolume] $volume")
            behaviorVolume.onNext(volume)
        }
    }

    // Scales the stream volume to a 0-100 range
    private fun normalizeVolume(volume : Int, maxVolume : Int) : Int{
        // Integer division truncates, so volume 7 with maxVolume 15 gives 700/15 = 46.
        return (volume * 100)/maxVolume

    }
}
