/*
 * Dispatches each PlayerEvent the delegate receives to one delegate or active-player call, and
 * events that match no branch are only logged. Most branches run inline in the caller's coroutine.
 * The remote-continuation branch is launched in GlobalScope, so it outlives the caller and the
 * handler returns before it finishes.
 */
package app.player.base

import app.extensions.PlayerEvent
import app.playback8.ElapsedTimer
import util.log.PayTvLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal suspend fun BasePlayerViewModelDelegate.handlePlayerEvent(playerEvent: PlayerEvent) {
    PayTvLog.v("handlePlayerEvent: $playerEvent")
    when (playerEvent) {
        is PlayerEvent.UpdateView -> updateView()
        is PlayerEvent.StopEmbeddedLocalPlayer -> activePlayer().stop(destroyLocalPlayer = false)
        is PlayerEvent.ContinuePlayingOnLocal -> {
            // The start time is recorded before refresh, so the elapsed timer covers the refresh.
            ElapsedTimer.recordStartTime()
            activePlayer().refresh()
        }
        is PlayerEvent.ContinuePlayingRemote -> GlobalScope.launch {
            activePlayer().apply {
                resetPreload()
                // The preload state is reset before the pending preload is cancelled.
                cancelPreload()
            }
        }

        is PlayerEvent.UpdateSchedule -> refresh(forceUpdate = playerEvent.forceUpdate)
        is PlayerEvent.CheckParentalPin -> requestPin(needToShowpin = playerEvent.needToShowpin)
        is PlayerEvent.CheckNetworkPermissions -> onPlayerDisposed()
        is PlayerEvent.ProcessResume -> resumeItem(resume = playerEvent.resume)
        is PlayerEvent.OnPlayerReady -> onResumeApplication()
        is PlayerEvent.LoadMovieResumeDataIfNeeded -> onDetached()
        is PlayerEvent.UpdateResumeData -> startPlayback(
            playableItem = playerEvent.playableItem,
            playbackTracks = playerEvent.playbackTracks,
            resumeTime = playerEvent.resumeTime
        )
        is PlayerEvent.StopPlayer -> stopPlayback()
        else -> PayTvLog.v("handlePlayerEvent: ignored $playerEvent")
    }
}
