/*
 * Decides whether start-over playback applies to a live channel and its current schedule. When a
 * TV device is paired, the channel's rule for the play device type decides, or a Chromecast device
 * with a CDN buffer. Unpaired, the channel's own flag or a CDN buffer decides.
 */
package com.melvero.mca.go.send2tv.usecases

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.isCC
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.log
import util.log.PayTvLog
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.playback8.cdnBufferMillis

class IsStartOverUseCase : KoinComponent {

    private val send2TVPair: Send2TVPair by inject()

    private val send2TVPlay: Send2TVPlay by inject()

    operator fun invoke(liveChannel: LiveChannel, liveSchedule: LiveSchedule?): Boolean {
        PayTvLog.i { "invoke: ${liveChannel.log()} ${liveSchedule.log()}" }
        return liveChannel.run {
            // True only when the channel has advanced CDN services and a positive buffer; a buffer
            // of 0 ms leaves it false even with the flag set.
            val hasCdnAdvanceBuffer = isAdvancedCDNServices && cdnBufferMillis > 0L
            val isStartOverEnabled =
                if (send2TVPair.isConnected) {
                    liveChannel.isStartOverEnabled(send2TVPlay.deviceType) ||
                        (send2TVPair.currentDeviceType.isCC() && hasCdnAdvanceBuffer)
                } else {
                    isStartOver || hasCdnAdvanceBuffer
                }
            if (isStartOverEnabled) {
                // A missing schedule yields false even when the channel allows start-over.
                liveSchedule != null && liveSchedule.isSoEnabled
            } else {
                false
            }
        }
    }
}

// A device type that is not present is never a Chromecast
private fun Option<out RemoteType>.isCC(): Boolean = when (this) {
    is None -> false
    is Some<*> -> (t as RemoteType).isCC()
}
