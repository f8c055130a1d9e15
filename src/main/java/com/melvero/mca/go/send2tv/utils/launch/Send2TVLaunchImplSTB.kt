/*
 * Decides whether a set-top-box launch may proceed, then builds and sends the launch command. It
 * compares the requested pid and media type with the content that is currently playing. A repeat
 * launch of the same content is refused until a five-minute window since the previous successful
 * launch has passed. The timestamp in previousLaunchTime is shared state: launchContent writes it,
 * hasTimeoutToLaunch reads it and may clear it, and reset clears it.
 */
package com.melvero.mca.go.send2tv.utils.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.melvero.mca.go.send2tv.api.configurator.Send2TVConfig
import com.melvero.mca.go.send2tv.api.launcher.Send2TVLauncher
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.models.MediaType
import com.melvero.mca.go.send2tv.utils.ContentLaunchTimer
import com.melvero.mca.go.send2tv.utils.launch.builder.Send2TVLaunchParamsBuilder
import com.melvero.mca.go.send2tv.utils.launch.builder.Send2TVLauncherMetadata
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay

internal class Send2TVLaunchImplSTB(
    private val contentLaunchTimer: ContentLaunchTimer,
) : Send2TVLaunch, KoinComponent {
    private val send2tvPlay: Send2TVPlay by inject()
    /**
     * The config is injected as a factory and called at each use, so every time check reads a
     * fresh nowTimeMiliseconds.
     */
    private val send2TvConfig by inject<() -> Send2TVConfig>()
    private val launcher: Send2TVLauncher by inject()

    /**
     * Timestamp of previous launch.
     */
    private var previousLaunchTime = -1L

    override suspend fun canLaunchContent(
        launchContentPid: String,
        launchMediaType: MediaType,
    ): Boolean {
        // With nothing playing, the pid falls back to "-1", which the blocking check below treats
        // as "no content" and never blocks on.
        val playingSend2TVContent = send2tvPlay.getSend2TVContent().orNull()
        val playingContentPid = playingSend2TVContent?.pid ?: "-1"
        val playingMediaType = playingSend2TVContent?.mediaType ?: MediaType.UNKNOWN

        Send2TVLog.i(
            tag = "Send2TVLaunchImplSTB",
            message = { "DLE canLaunchContent. playingContentPid: $playingContentPid launchContentPid: $launchContentPid playingType: $playingMediaType launchType:$launchMediaType" },
        )

        // Check if the launch is blocked
        val result = playingContentPid != "-1" && // contentId is not default
                playingContentPid == launchContentPid && // contentId matches playingContentId
                !(playingContentPid == launchContentPid && playingMediaType != launchMediaType) && // the type matches too
                !(playingContentPid == launchContentPid && hasTimeoutToLaunch()) // the previous launch has not timed out yet
        return !result
    }

    /**
     * The method returns true when no launch is recorded (-1) or when now >= previous + 300000 ms.
     * An elapsed window also clears the timestamp. For example, previous 1,000,000 and now
     * 1,200,000 gives 1,200,000 < 1,300,000, so it returns false and the repeat is blocked.
     */
    private fun hasTimeoutToLaunch(): Boolean =
        previousLaunchTime.let {
            if (it == -1L) {
                true
            } else {
                val hasTimeoutToLaunch = send2TvConfig().nowTimeMiliseconds >= (it + timeoutMilliseconds)
                if (hasTimeoutToLaunch) {
                    previousLaunchTime = -1L
                }
                hasTimeoutToLaunch
            }
        }

    override suspend fun launchRemoteMedia(builder: Send2TVLaunchParamsBuilder) {
        val metadata = builder.metadata.orNull()
        val launchContentPid = metadata?.pid ?: "-1"
        // Only VoD metadata carries a media type. Live and recording launches compare as UNKNOWN.
        val launchMediaType = (metadata as? Send2TVLauncherMetadata.Send2TVVoDLauncherMetadata)?.vodData?.mediaType ?: MediaType.UNKNOWN

        if (canLaunchContent(launchContentPid, launchMediaType)) {
            Send2TVLog.v(
                tag = "Send2TVLaunchImplSTB",
                message = { "DLE can play since launch size is valid" },
            )

            // Start timeout to launch
            contentLaunchTimer.startTimer(launchContentPid)

            // loads the VOD | LIVE | Recording to the STB
            launchContent(builder)
        } else {
            Send2TVLog.w(
                tag = "Send2TVLaunchImplSTB",
                message = { "DLE can NOT play since launch is invalid" },
            )
        }
    }

    /**
     * creates the builder and launch Content
     */
    private suspend fun launchContent(builder: Send2TVLaunchParamsBuilder) {
        val finalBuilder = builder.toLaunchBuilder()
        launcher.launch(finalBuilder)
        // The timestamp is recorded only after launcher.launch returns. If that call throws, no
        // launch is recorded.
        previousLaunchTime = send2TvConfig().nowTimeMiliseconds
    }

    override fun reset() {
        // Clearing the timestamp lets the next same-content request pass the window check at once.
        previousLaunchTime = -1L
    }

    companion object {
        /**
         * 5 minutes
         */
        const val timeoutMilliseconds = 5L * 60L * 1000L
    }
}
