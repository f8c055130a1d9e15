package com.melvero.mca.go.send2tv.utils.interfaces

import app.cast.playback.CastEvent
import com.melvero.mca.go.send2tv.models.CastErrorType
import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent
import kotlinx.coroutines.flow.Flow

interface Send2TVEventDispatcher {

    /** The events these callbacks raise, for the screens that react to them. */
    val events: Flow<CastEvent>

    //region player synchronization events
    // These events notify that the player status has changed within the TV
    fun onSend2TVBuffering()
    fun onSend2TVPlaying()
    fun onSend2TVPaused()
    fun onClickMuteUnmuteButton()
    fun onSend2TVVolumeChanged(muted: Boolean)
    fun onSend2TVProgressUpdated(position: Long, duration: Long)
    fun onSend2TVIdle(idleReason: Int)
    fun onSend2TVUpdateContent(pid: String)
    fun onSend2TVStreamProgress(position: Long)
    fun onPlayerShouldBeClosed()
    fun onPlayerShouldContinueInLocal()

    //endregion player synchronization events


    fun onSend2TVPinRequestExpired()

    /**
     * titleRes defaults to null, so callers may pass only the error type and message.
     */
    fun onSend2TVError(castErrorType: CastErrorType, titleRes: Int? = null, msg: String)
    fun onSend2TVWarning(msg: String?)
    /**
     * Suspends while launching. Failures come back through onError with their message.
     */
    suspend fun onLaunchPlayer(
        content: Send2TVPlayerContent,
        disableLaunchToRemote: Boolean,
        onError: (errorMessage: String) -> Unit
    )

    /**
     * Despite the parameter name, this carries an Int state value.
     */
    fun onSend2TVStateChanged(notConnected: Int)
    fun onSend2TVDisconnect(errorCode: Int)
    fun onSend2TVReady()
    fun onSend2TVAudiosReceived()
    fun onSend2TVSubtitlesReceived()
    fun onSend2TVPinRequest()
}
