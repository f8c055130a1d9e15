/*
 * Loads media onto a Chromecast receiver through the Cast RemoteMediaClient, using the media info,
 * start time, autoplay flag and custom JSON data taken from a launch builder. launchRemoteMedia
 * accepts only live, VOD or recording content, fills in defaults for missing values, and calls
 * launch, which calls loadRemoteMedia with a callback that only logs. loadRemoteMedia requires an
 * active connection and non-null media info. It adds the cast session id to the custom data,
 * starts the content launch timer for the content's pid, and resets the timer when the receiver
 * reports the load result.
 */
package com.melvero.mca.go.send2tv.utils.launch

import arrow.core.getOrElse
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.models.MediaType
import com.melvero.mca.go.send2tv.utils.ContentLaunchTimer
import com.melvero.mca.go.send2tv.utils.chromecast.getPid
import com.melvero.mca.go.send2tv.utils.getCastSessionId
import com.melvero.mca.go.send2tv.utils.getRemoteMediaClient
import com.melvero.mca.go.send2tv.utils.launch.Send2TVLaunchImpl.Companion.NO_POSITION
import com.melvero.mca.go.send2tv.utils.launch.builder.Send2TVLaunchParamsBuilder
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPairing
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class Send2TVLaunchImplChromeCast(val contentLaunchTimer: ContentLaunchTimer) : com.melvero.mca.go.send2tv.utils.launch.Send2TVLaunch, KoinComponent {

    private val send2tvPlay: Send2TVPlay by inject()
    private val send2tvPairing: Send2TVPairing by inject()

    /**
     * Chromecast content is never rejected before loading.
     */
    override suspend fun canLaunchContent(launchContentPid: String, launchMediaType: MediaType): Boolean = true

    override suspend fun launchRemoteMedia(builder: Send2TVLaunchParamsBuilder) {

        val customData = builder.customData

        Send2TVLog.logDebug(msg = "[send2tv-launch] [chrome-cast] [chrome-cast-media] : customData=$customData")

        // Any other content kind throws NoClassDefFoundError, which is an Error rather than an
        // Exception, so handlers that catch only Exception will not stop it.
        if (customData.isLive() || customData.isVod() || customData.isRecording()) {
            // A missing time becomes NO_POSITION, so no play position is sent; a missing autoplay
            // flag becomes true.
            launch(
                mediaInfo = builder.mediaInfo.orNull(),
                time = builder.time.getOrElse { NO_POSITION },
                autoPlay = builder.autoPlay.getOrElse { true },
                customData = customData.orNull(),
            )
        } else
            throw NoClassDefFoundError("No valid ContentLauncher defined")
    }

    /**
     * No Chromecast launcher state is kept in this class, so reset does nothing.
     */
    override fun reset() = Unit

    private suspend fun launch(
        mediaInfo: MediaInfo?,
        time: Long,
        autoPlay: Boolean,
        customData: JSONObject?
    ) {
        Send2TVLog.logDebug(msg = "[send2tv-launch] [chrome-cast] [chrome-cast-media] : launch customData=${customData ?: "NULL"}")
        loadRemoteMedia(mediaInfo, time, autoPlay, customData) {
            Send2TVLog.logDebug(msg = "[send2tv-launch] [chrome-cast] [chrome-cast-media] : loadRemoteMedia callback success=$it $this")
        }
    }

    /**
     * onLoad is called only from the Cast result callback, so it never fires when the connection
     * check fails, the media info is null or no RemoteMediaClient is available.
     */
    private suspend fun loadRemoteMedia(
        info: MediaInfo?,
        position: Long,
        autoPlay: Boolean,
        customData: JSONObject?,
        onLoad: (success: Boolean) -> Unit // load result callback
    ) {

        //VALIDAR SI AUN ESTA CONECTADO
        if (!send2tvPairing.isConnected) {
            Send2TVLog.logError("[send2tv-launch] [chrome-cast] [chrome-cast-media] : Something go wrong! Please try connect again to the CC")
            return
        }

        // With null media info nothing is loaded.
        info?.let {

            Send2TVLog.logDebug(msg = "[send2tv-launch] [chrome-cast] [chrome-cast-media] : switchToCustomPlayer $info")
            send2tvPlay.resetTracks()

            // Obtenemos sessionID
            val sessionId = getCastSessionId() ?: ""
            Send2TVLog.logDebug(msg = "[send2tv-launch] [chrome-cast] [chrome-cast-media] : sessionId=$sessionId $this")
            // This changes the passed JSONObject itself. An absent cast session id is sent as an
            // empty string, and with null customData no session id is sent at all.
            customData?.put("sessionId", sessionId)

            Send2TVLog.logDebug(msg = "[send2tv-launch] [chrome-cast] [chrome-cast-media] : customData=${customData?.toString()} $this")

            val mediaLoadOptions = MediaLoadOptions.Builder()
            mediaLoadOptions.setAutoplay(autoPlay)
            mediaLoadOptions.setCustomData(customData)

            // Example: a time of 0 is greater than -1, so playback starts at 0; the default of -1
            // leaves the position unset.
            if (position > NO_POSITION) {
                mediaLoadOptions.setPlayPosition(position)
            }

            // The timer is started before the load request is issued, so it also covers the time
            // the receiver takes to load.
            val pid = customData.getPid()
            contentLaunchTimer.startTimer(pid = pid)

            val loadOptions = mediaLoadOptions.build()
            Send2TVLog.logDebug(msg = "[send2tv-launch] [chrome-cast] [chrome-cast-media] : loadOptions=${loadOptions.log()} $this")

            // If no RemoteMediaClient is available, the load is skipped and no result callback is
            // registered.
            getRemoteMediaClient()?.let { remoteMediaClient ->
                remoteMediaClient.load(info, loadOptions)
            }?.let {
                it.setResultCallback { result: RemoteMediaClient.MediaChannelResult ->

                    Send2TVLog.logDebug(msg = "[send2tv-launch] [chrome-cast] [chrome-cast-media] : loadRemoteMedia callback success=${result.status.isSuccess} $this")

                    // The timer is reset for both successful and failed results, before onLoad
                    // reports the outcome.
                    contentLaunchTimer.resetTimer()

                    onLoad( //load event
                        result.status.isSuccess
                    )
                }
            }
        }
    }
}
