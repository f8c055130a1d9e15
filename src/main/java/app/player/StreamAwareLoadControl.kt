/*
 * Implements LoadControl by delegating to one of two DefaultLoadControls, built from the DASH and
 * the HLS buffering times. Buffering decisions, the allocator and track selection go to whichever
 * control matches the current stream type, and that choice is made again on every call. Prepare,
 * stop and release go to both controls. The type starts as UNKNOWN, and setStreamType changes
 * which control answers later calls. Each control has its own allocator, so changing the type
 * while playing makes getAllocator return a different one.
 */
package app.player

import androidx.media3.common.Timeline
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.upstream.Allocator
import app.playback.BufferingTime

class StreamAwareLoadControl(
    dashBufferingTime: BufferingTime,
    hlsBufferingTime: BufferingTime,
) : LoadControl {

    private var streamType: VideoStreamType = VideoStreamType.UNKNOWN

    /**
     * Both controls are created when this object is constructed, whatever stream type is played
     * later.
     */
    private val dashLoadControl: DefaultLoadControl = toLoadControl(dashBufferingTime)
    private val hlsLoadControl: DefaultLoadControl = toLoadControl(hlsBufferingTime)

    /**
     * Lifecycle callbacks fan out over this list, so the control that is not active is still
     * prepared, stopped and released along with the active one.
     */
    private val loadControls: List<DefaultLoadControl> = listOf(dashLoadControl, hlsLoadControl)

    /**
     * HLS types pick the HLS control; every other type, including UNKNOWN unless isHls accepts it,
     * falls through to the DASH control.
     */
    private fun selectActiveLoadControl(): DefaultLoadControl = when {
        isHls(streamType) -> hlsLoadControl
        else -> dashLoadControl
    }

    override fun shouldContinueLoading(parameters: LoadControl.Parameters): Boolean = selectActiveLoadControl().shouldContinueLoading(parameters)
    override fun getBackBufferDurationUs(playerId: PlayerId) = selectActiveLoadControl().getBackBufferDurationUs(playerId)
    override fun retainBackBufferFromKeyframe(playerId: PlayerId) = selectActiveLoadControl().retainBackBufferFromKeyframe(playerId)
    override fun getAllocator(): Allocator = selectActiveLoadControl().getAllocator()
    override fun shouldStartPlayback(parameters: LoadControl.Parameters) = selectActiveLoadControl().shouldStartPlayback(parameters)
    /**
     * Notifying both keeps the inactive control's state in step, so it can be selected later
     * without having missed a lifecycle step.
     */
    override fun onPrepared(playerId: PlayerId) = loadControls.forEach { it.onPrepared(playerId) }
    override fun onStopped(playerId: PlayerId) = loadControls.forEach { it.onStopped(playerId) }
    override fun onReleased(playerId: PlayerId) = loadControls.forEach { it.onReleased(playerId) }

    /**
     * Only the active control learns about track selections.
     */
    override fun onTracksSelected(
        playerId: PlayerId, timeline: Timeline, mediaPeriodId: MediaSource.MediaPeriodId, renderers: Array<Renderer>,
        trackGroups: TrackGroupArray,
        trackSelections: Array<ExoTrackSelection>,
    ) = selectActiveLoadControl().onTracksSelected(playerId, timeline, mediaPeriodId, renderers, trackGroups, trackSelections)

    /**
     * Nothing is forwarded here; the new type only takes effect on the next delegated call.
     */
    fun setStreamType(streamType: VideoStreamType) {
        this.streamType = streamType
    }

    /**
     * Values left at -1 keep the library's defaults.
     */
    private fun toLoadControl(bufferingTime: BufferingTime): DefaultLoadControl {
        // Negative values fall back to the library defaults, while 0 is kept. The minimum buffer
        // is capped at the maximum, so it can never exceed it: with maxBufferMs 20000 the minimum
        // becomes the smaller of the default minimum and 20000.
        val maxBufferMs = bufferingTime.maxBufferMs.takeIf { it >= 0 } ?: DefaultLoadControl.DEFAULT_MAX_BUFFER_MS
        return DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                minOf(DefaultLoadControl.DEFAULT_MIN_BUFFER_MS, maxBufferMs),
                maxBufferMs,
                bufferingTime.bufferForPlaybackMs.takeIf { it >= 0 } ?: DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                bufferingTime.bufferForPlaybackAfterRebufferMs.takeIf { it >= 0 }
                    ?: DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS,
            )
            .build()
    }
}
