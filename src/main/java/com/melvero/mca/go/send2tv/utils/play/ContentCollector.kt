/*
 * Passes each content notification from a flow on to Send2TVPlayImplSTB, which sends it and stores
 * it as current content. While the launch timer runs, content goes through only if
 * isLaunchingContent accepts its pid. In that case the timer is reset first. Any other content is
 * only logged and dropped.
 */
package com.melvero.mca.go.send2tv.utils.play

import arrow.core.getOrElse
import arrow.core.toOption
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent
import kotlinx.coroutines.flow.FlowCollector

internal class ContentCollector(
    private val stb: Send2TVPlayImplSTB
) : FlowCollector<Send2TVPlayerContent?> {
    override suspend fun emit(value: Send2TVPlayerContent?) {
        stb.apply {
            if (contentLaunchTimer.isTimerRunning()) {
                // livePID is null when value is null, and empty when the pid is absent. Either one
                // is passed to isLaunchingContent unchanged.
                val livePID = (value?.pid)?.getOrElse { "" }
                if (contentLaunchTimer.isLaunchingContent(livePID)) {
                    Send2TVLog.d("Receiver is launching app with a command sent")
                    contentLaunchTimer.resetTimer()
                    // A null value becomes None, so a cleared content is still sent and stored.
                    value.toOption().also { content ->
                        sendContent(content)
                        currentContent = content
                    }
                } else {
                    Send2TVLog.d("Receiver is launching is updating the filtered one to $livePID, ignoring")
                }
            } else {
                Send2TVLog.d("Receiver notification sending directly")
                value.toOption().also { contentJson ->
                    sendContent(contentJson)
                    currentContent = contentJson
                }
            }
        }
    }
}
