/*
 * Forwards Cast volume changes to the event dispatcher as a single muted flag computed from the
 * current Cast session.
 */
package com.melvero.mca.go.send2tv.utils.listeners

import org.koin.core.component.KoinComponent
import com.google.android.gms.cast.Cast
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.utils.getCastSession
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVEventDispatcher

internal class Send2TVCastVolumeListener(
    private val eventDispatcher: Send2TVEventDispatcher
) : Cast.Listener(), KoinComponent {

    override fun onVolumeChanged() {
        Send2TVLog.d("onVolumeChanged()")
        super.onVolumeChanged()
        eventDispatcher.onSend2TVVolumeChanged(isMuted())
    }

    /**
     * Muted means the session is muted or its volume is exactly 0.0; with no Cast session it
     * reports false.
     */
    fun isMuted(): Boolean {
        var isMuted = false
        getCastSession()?.let {
            val mute = it.isMute
            val volume = it.volume
            Send2TVLog.d("isMuted() VOLUME>>>$volume, MUTED>>> $mute")
            isMuted = mute || volume == 0.0
        }
        return isMuted
    }
}
