package app.player

import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.upstream.Allocator
import app.playback.BufferingTime
import app.stream.StreamType
import app.stream.isHls

/**
 * Holds one DefaultLoadControl per buffering profile. Each call is delegated to the one that
 * matches the current stream type.
 */
class StreamAwareLoadControl(
    dashBufferingTime: BufferingTime,
    hlsBufferingTime: BufferingTime,
) : LoadControl {

    /**
     * Until setStreamType is called, UNKNOWN routes calls to the DASH control.
     */
    private var streamType: StreamType = StreamType.UNKNOWN

    private val dashLoadControl: DefaultLoadControl = toLoadControl(dashBufferingTime)
    private val hlsLoadControl: DefaultLoadControl = toLoadControl(hlsBufferingTime)

    private val loadControls: List<DefaultLoadControl> = listOf(dashLoadControl, hlsLoadControl)

    /**
     * Anything that is not HLS, including UNKNOWN, uses the DASH buffering settings.
     */
    private fun selectActiveLoadControl(): DefaultLoadControl = when {
        isHls(streamType) -> hlsLoadControl
        else -> dashLoadControl
    }

    override fun a(parameters: LoadControl.Parameters): Boolean = selectActiveLoadControl().a(parameters)
    override fun getBackBufferDurationUs(playerId: PlayerId) = selectActiveLoadControl().getBackBufferDurationUs(playerId)
    override fun retainBackBufferFromKeyframe(playerId: PlayerId) = selectActiveLoadControl().retainBackBufferFromKeyframe(playerId)
    override fun getAllocator(): Allocator = selectActiveLoadControl().getAllocator()
    override fun l(parameters: LoadControl.Parameters) = selectActiveLoadControl().l(parameters)
    /**
     * These three are forwarded to both controls, not only to the active one.
     */
    override fun m(playerId: PlayerId) = loadControls.forEach { it.m(playerId) }
    override fun o(playerId: PlayerId) = loadControls.forEach { it.o(playerId) }
    override fun r(playerId: PlayerId) = loadControls.forEach { it.r(playerId) }

    override fun onTracksSelected(
        parameters: LoadControl.Parameters,
        trackGroups: TrackGroupArray,
        trackSelections: Array<ExoTrackSelection>,
    ) = selectActiveLoadControl().onTracksSelected(parameters, trackGroups, trackSelections)

    /**
     * Takes effect from the next delegated call. Earlier decisions are not revisited.
     */
    fun setStreamType(streamType: StreamType) {
        this.streamType = streamType
    }
}
