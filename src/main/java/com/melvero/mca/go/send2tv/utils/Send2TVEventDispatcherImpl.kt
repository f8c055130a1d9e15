/*
 * Bridges cast-session callbacks and player launch requests to a shared PlaybackStateHolder and
 * app navigation. Most callbacks start a coroutine on ioScope that calls one suspend emit method
 * on the holder, so the caller returns at once. Progress and position updates are instead written
 * to the holder synchronously. onLaunchPlayer resolves two use cases from Koin's global context to
 * find the remote item and check that it can be controlled. It then either opens the player or
 * passes a localized error message to the caller's onError.
 */
package com.melvero.mca.go.send2tv.utils

import com.melvero.mca.go.send2tv.models.CanNotPlay
import com.melvero.mca.go.send2tv.models.CanNotPlayATVStartOver
import com.melvero.mca.go.send2tv.models.CanNotPlayLiveEndTimeBeforeNow
import com.melvero.mca.go.send2tv.models.CastErrorType
import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.models.isLive
import com.melvero.mca.go.send2tv.toGVPMediaType
import com.melvero.mca.go.send2tv.usecases.GetRemotePlayableItemUseCase
import com.melvero.mca.go.send2tv.usecases.canControlRemoteContent.CanControlRemoteContentUseCase
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVEventDispatcher
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.log
import app.playback.events.PlaybackEvents
import app.playback.events.PlaybackStateHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import navigation.ExternalBrowser
import navigation.PlaybackLauncher
import org.koin.core.context.GlobalContext
import app.result.Result
import app.result.toFailure
import app.analytics2.Breadcrumb
import app.resources.getStringWithParams
import com.melvero.mca.go.R

/**
 * Keeps no playback state of its own; everything lives in the injected holder, whose events stream
 * it re-exposes.
 */
class Send2TVEventDispatcherImpl(
    private val send2TVEventDispatcher: PlaybackStateHolder,
    private val ioScope: CoroutineScope
) : Send2TVEventDispatcher {

    /**
     * A getter rather than a stored value, so each read returns whatever the holder currently
     * exposes.
     */
    override val events get() = send2TVEventDispatcher.events

    override fun onClickMuteUnmuteButton() {
        PlaybackEvents.sendPreviousChannel()
    }

    override suspend fun onLaunchPlayer(
        content: Send2TVPlayerContent,
        disableLaunchToRemote: Boolean,
        onError: (String) -> Unit
    ) {
        // Captured through also() so the success branch can reach the item, because result carries
        // only the control check outcome, not the item.
        var item: PlayableItem? = null

        // Both use cases are looked up in Koin on every call, so they must be registered first or
        // get() throws. If no remote item exists, the chain short-circuits to a CanNotPlay
        // failure.
        val result = GlobalContext.get().get<GetRemotePlayableItemUseCase>()()?.also { item = it }
            ?.let { GlobalContext.get().get<CanControlRemoteContentUseCase>()(it) }
            ?: CanNotPlay.toFailure()

        when (result) {
            is Result.Success -> {
                // A Success can only come from the control check, which runs only after item was
                // set, so this let runs in that case.
                item?.let {
                    log(it)
                    // Opens the player with the content's media type converted to the client type
                    // and a fresh Breadcrumb.
                    PlaybackLauncher.launch(
                        it,
                        content.mediaType.toGVPMediaType(),
                        disableLaunchToRemote,
                        Breadcrumb()
                    )
                }
            }
            is Result.Failure -> {
                // error messages are string resource ids
                if (content.contentMode.isLive) {
                    // Only live content distinguishes failure reasons. For example,
                    // Failure(CanNotPlay) from a missing item falls to else and shows the same
                    // message as the start-over case.
                    when (result.value) {
                        CanNotPlayLiveEndTimeBeforeNow -> onError(getStringWithParams(R.string.s2tv_error_miniplayer_livehasfinished_message))
                        CanNotPlayATVStartOver -> onError(getStringWithParams(R.string.s2tv_error_miniplayer_isnotadvancetv_message))
                        else -> onError(getStringWithParams(R.string.s2tv_error_miniplayer_isnotadvancetv_message))
                    }
                } else {
                    // Non-live content gets one generic message whatever the failure reason.
                    onError(getStringWithParams(R.string.s2tv_error_miniplayer_cannotplay_message))
                }
            }
        }
    }

    override fun onPlayerShouldBeClosed() {
        PlaybackEvents.sendClosePlayer()
    }

    override fun onPlayerShouldContinueInLocal() {
        ExternalBrowser.continueInLocal()
    }

    override fun onSend2TVAudiosReceived() {
        // Fire-and-forget: each callback launches its own coroutine on ioScope, and the call here
        // is emitStop.
        ioScope.launch { send2TVEventDispatcher.emitStop() }
    }

    override fun onSend2TVBuffering() {
        ioScope.launch { send2TVEventDispatcher.emitFinished() }
    }

    override fun onSend2TVDisconnect(errorCode: Int) {
        ioScope.launch { send2TVEventDispatcher.emitError(errorCode) }
    }

    override fun onSend2TVError(castErrorType: CastErrorType, titleRes: Int?, msg: String) {
        ioScope.launch { send2TVEventDispatcher.emitCastError(castErrorType, titleRes, msg) }
    }

    override fun onSend2TVIdle(idleReason: Int) {
        ioScope.launch { send2TVEventDispatcher.emitDisconnect(idleReason) }
    }

    override fun onSend2TVPaused() {
        ioScope.launch { send2TVEventDispatcher.emitBuffering() }
    }

    override fun onSend2TVPinRequest() {
        ioScope.launch { send2TVEventDispatcher.emitPlaying() }
    }

    override fun onSend2TVPinRequestExpired() {
        ioScope.launch { send2TVEventDispatcher.emitPaused() }
    }

    override fun onSend2TVPlaying() {
        ioScope.launch { send2TVEventDispatcher.emitSeeking() }
    }

    override fun onSend2TVProgressUpdated(position: Long, duration: Long) {
        // Not launched, so the holder is updated on the caller's thread before this returns.
        send2TVEventDispatcher.updateProgress(position, duration)
    }

    override fun onSend2TVReady() {
        ioScope.launch { send2TVEventDispatcher.emitLoading() }
    }

    override fun onSend2TVStateChanged(notConnected: Int) {
        ioScope.launch { send2TVEventDispatcher.emitStateChanged(notConnected) }
    }

    override fun onSend2TVStreamProgress(position: Long) {
        // Synchronous like progress, unlike the launched state emits.
        send2TVEventDispatcher.updatePosition(position)
    }

    override fun onSend2TVSubtitlesReceived() {
        ioScope.launch { send2TVEventDispatcher.emitCompleted() }
    }

    override fun onSend2TVUpdateContent(pid: String) {
        // The pid string is passed through unchanged as the new channel identifier.
        ioScope.launch { send2TVEventDispatcher.emitChannelChanged(pid) }
    }

    override fun onSend2TVVolumeChanged(muted: Boolean) {
        ioScope.launch { send2TVEventDispatcher.emitMuteChanged(muted) }
    }

    override fun onSend2TVWarning(msg: String?) {
        // A null msg is forwarded as is, so the holder's emitMessage must accept null.
        ioScope.launch { send2TVEventDispatcher.emitMessage(msg) }
    }
}
