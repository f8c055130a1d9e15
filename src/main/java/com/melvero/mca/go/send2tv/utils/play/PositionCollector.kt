/*
 * Turns each reported position into a progress event, then sends it on to Send2TVPlayImplSTB. The
 * kind of the current content picks the event: live content gets stream progress, while VoD and
 * recordings get progress with their duration. If there is no content, or it is of another kind,
 * no event fires, but the position is still sent.
 */
package com.melvero.mca.go.send2tv.utils.play

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.models.isLive
import com.melvero.mca.go.send2tv.models.isRecording
import com.melvero.mca.go.send2tv.models.isVoD
import kotlinx.coroutines.flow.FlowCollector

internal class PositionCollector(
    private val stb: Send2TVPlayImplSTB
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        Send2TVLog.d("Received position from ${stb.javaClass.simpleName}")
        when {
            stb.currentContent.orNull()?.isLive == true -> {
                stb.eventDispatcher.onSend2TVStreamProgress(value)
            }

            stb.currentContent.orNull()?.isVoD == true -> {
                // A missing duration is reported as -1, so position 5000 with no duration becomes
                // (5000, -1).
                val videoDuration = when (val content = stb.currentContent) {
                    is None -> content
                    is Some -> content.t.duration
                }

                stb.eventDispatcher.onSend2TVProgressUpdated(value, videoDuration.getOrElse { -1L })
            }

            stb.currentContent.orNull()?.isRecording == true -> {
                val videoDuration = when (val content = stb.currentContent) {
                    is None -> content
                    is Some -> content.t.duration
                }

                stb.eventDispatcher.onSend2TVProgressUpdated(value, videoDuration.getOrElse { -1L })
            }
        }
        stb.sendPosition(Option.just(value))
    }
}
