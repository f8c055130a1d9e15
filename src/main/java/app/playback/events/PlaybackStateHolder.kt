/*
 * Holds cast playback updates in two flows. Discrete CastEvent values go through a shared flow,
 * while the latest PlaybackProgress is kept in a state flow that starts at UnknownProgress. Each
 * emit function sends the fixed CastEvent written in its body through emitEvent. The update
 * functions replace the state value without suspending. Observers collect events for one-off
 * reactions and read state for the current position.
 */
package app.playback.events

import app.cast.playback.CastEvent
import app.cast.playback.PlaybackProgress
import com.melvero.mca.go.send2tv.models.CastErrorType
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import util.log.PayTvLog

class PlaybackStateHolder {
    /**
     * With no replay, events emitted while nobody collects are lost. The one-slot buffer with
     * DROP_OLDEST means emit never suspends; a slow collector sees only the newest pending event.
     */
    private val mutableEvents: MutableSharedFlow<CastEvent> = MutableSharedFlow(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val events: SharedFlow<CastEvent> = mutableEvents

    /**
     * StateFlow notifies collectors only when a new value differs by equals from the current one,
     * and fast updates may be conflated.
     */
    private val mutableState = MutableStateFlow<PlaybackProgress>(PlaybackProgress.UnknownProgress)
    val state: StateFlow<PlaybackProgress> = mutableState

    private suspend fun emitEvent(event: CastEvent) {
        PayTvLog.v("CAST CastPlaybackState updated: $event")
        mutableEvents.emit(event)
    }

    private fun updateState(state: PlaybackProgress) {
        PayTvLog.v("CAST CastPlaybackState updated: $state")
        mutableState.value = state
    }

    suspend fun emitStop() {
        emitEvent(CastEvent.AudiosReceived)
    }

    suspend fun emitFinished() {
        emitEvent(CastEvent.Buffering)
    }

    suspend fun emitError(errorCode: Int) {
        emitEvent(CastEvent.Disconnect2(errorCode))
    }

    suspend fun emitCastError(type: CastErrorType, titleRes: Int?, message: String) {
        emitEvent(CastEvent.Error(type, titleRes, message))
    }

    suspend fun emitDisconnect(reason: Int) {
        emitEvent(CastEvent.Idle(reason))
    }

    suspend fun emitBuffering() {
        emitEvent(CastEvent.Paused)
    }

    suspend fun emitPlaying() {
        emitEvent(CastEvent.PinRequest2)
    }

    suspend fun emitPaused() {
        emitEvent(CastEvent.PinRequestExpired)
    }

    suspend fun emitSeeking() {
        emitEvent(CastEvent.Playing)
    }

    /**
     * Setting a MutableStateFlow value is thread-safe, so progress can be reported from any thread
     * without a coroutine.
     */
    fun updateProgress(progressMs: Long, durationMs: Long) {
        updateState(PlaybackProgress.ProgressUpdated(progressMs, durationMs))
    }

    suspend fun emitLoading() {
        emitEvent(CastEvent.Ready)
    }

    suspend fun emitStateChanged(newState: Int) {
        emitEvent(CastEvent.StateChanged(newState))
    }

    /**
     * StreamProgress carries only the current time and no duration, and it replaces any earlier
     * ProgressUpdated value.
     */
    fun updatePosition(currentTime: Long) {
        updateState(PlaybackProgress.StreamProgress(currentTime))
    }

    suspend fun emitCompleted() {
        emitEvent(CastEvent.SubtitlesReceived)
    }

    suspend fun emitChannelChanged(pid: String) {
        emitEvent(CastEvent.UpdateContent(pid))
    }

    suspend fun emitMuteChanged(isMuted: Boolean) {
        emitEvent(CastEvent.VolumeChanged(isMuted))
    }

    suspend fun emitMessage(message: String?) {
        emitEvent(CastEvent.Warning(message))
    }
}
