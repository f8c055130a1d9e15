/*
 * Provides one fire-and-forget function per player action or playback notification. Each one wraps
 * its arguments in an event object and posts it on the default greenrobot EventBus. Callers never
 * reference subscribers: any component registered on the default bus for that event class receives
 * it, on the thread its subscription's ThreadMode declares. Nothing is stored here, so the
 * functions can be called in any order. Subscribers registered in POSTING mode run on the caller's
 * thread before post returns.
 */
package app.playback.events

import app.actions.PopoverData
import app.player.events.BackPressedEvent
import app.player.events.ChannelSelectedEmbeddedEvent as ChannelSelectedEvent
import app.player.events.ClosePlayerEvent
import app.player.events.CloseEpgEvent
import app.player.events.FastForwardEvent
import app.player.events.FavouriteToggleEvent
import app.player.events.HideChannelEvent
import app.player.events.LiveChannelsResult
import app.player.events.NextChannelEvent
import app.player.events.OnClickAudioSubtitlesActionItemEvent as OnClickAudioSubtitlesEvent
import app.player.events.OnForwardEvent
import app.player.events.OnRewindEvent
import app.player.events.OnSeekBarNewPositionEvent
import app.player.events.PauseEvent
import app.player.events.PlayableItemSelectedEvent
import app.player.events.PlaybackStartedEvent
import app.player.events.PreviousChannelEvent
import app.player.events.ReloadEvent
import app.player.events.ResumeEvent
import app.player.events.RewindEvent
import app.player.events.ShowEpgEvent
import app.player.events.ShowLineupEvent
import app.player.events.ShowSettingsEvent
import app.player.events.ZappingStartEvent
import app.player.events.ZappingStopEvent
import com.melvero.mca.gvpclient.model.PlaybackHeartBeat
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.PlayableItem
import heartbeat.ErrorDismissedEvent
import heartbeat.HeartBeatKickOutEvent
import heartbeat.PlaybackEndedEvent
import heartbeat.PlaybackRetryEvent
import org.greenrobot.eventbus.EventBus

object PlaybackEvents {
    fun sendBackPressed() = EventBus.getDefault().post(BackPressedEvent())
    fun sendRetry() = EventBus.getDefault().post(PlaybackRetryEvent())
    fun sendErrorDismissed() = EventBus.getDefault().post(ErrorDismissedEvent())
    fun sendPlaybackStarted() = EventBus.getDefault().post(PlaybackStartedEvent())
    /**
     * The PlaybackHeartBeat argument is delivered to subscribers inside a HeartBeatKickOutEvent.
     */
    fun sendPlaybackError(errorCode: PlaybackHeartBeat) = EventBus.getDefault().post(
        HeartBeatKickOutEvent(errorCode)
    )
    fun sendPlaybackEnded() = EventBus.getDefault().post(PlaybackEndedEvent())
    /**
     * A null action item posts nothing, so no subscriber is notified.
     */
    fun sendActionItemSelected(actionItem: PopoverData?) {
        actionItem?.let { EventBus.getDefault().post(OnClickAudioSubtitlesEvent(it)) }
    }
    fun sendPause() = EventBus.getDefault().post(PauseEvent())
    fun sendResume() = EventBus.getDefault().post(ResumeEvent())
    fun sendNextChannel() = EventBus.getDefault().post(NextChannelEvent())
    fun sendZappingStart() = EventBus.getDefault().post(ZappingStartEvent())
    fun sendPreviousChannel() = EventBus.getDefault().post(PreviousChannelEvent())
    fun sendZappingStop() = EventBus.getDefault().post(ZappingStopEvent())
    fun sendFavouriteToggle() = EventBus.getDefault().post(FavouriteToggleEvent())
    fun sendHideChannel() = EventBus.getDefault().post(HideChannelEvent())
    fun sendShowEpg() = EventBus.getDefault().post(ShowEpgEvent())
    fun sendShowSettings() = EventBus.getDefault().post(ShowSettingsEvent())
    fun sendCloseEpg() = EventBus.getDefault().post(CloseEpgEvent())
    /**
     * Subscribers receive this as an OnForwardEvent carrying the given progress value unchanged.
     */
    fun sendSeekTo(progress: Long) = EventBus.getDefault().post(OnForwardEvent(progress))
    fun sendRewind() = EventBus.getDefault().post(RewindEvent())
    fun sendFastForward() = EventBus.getDefault().post(FastForwardEvent())
    fun sendClosePlayer() = EventBus.getDefault().post(ClosePlayerEvent())
    /**
     * Subscribers receive this as an OnRewindEvent carrying the given progress value unchanged.
     */
    fun sendSeekRelative(progress: Long) = EventBus.getDefault().post(OnRewindEvent(progress))
    fun sendLiveChannelsUpdated(liveChannels: List<LiveChannel>) =
        EventBus.getDefault().post(LiveChannelsResult(liveChannels))
    fun sendReload() = EventBus.getDefault().post(ReloadEvent())
    /**
     * Posts the position as an OnSeekBarNewPositionEvent.
     */
    fun sendProgress(progress: Long) = EventBus.getDefault().post(OnSeekBarNewPositionEvent(progress))
    fun sendShowLineup() = EventBus.getDefault().post(ShowLineupEvent())
    fun sendPlayableItemSelected(playableItem: PlayableItem) = EventBus.getDefault().post(
        PlayableItemSelectedEvent(playableItem)
    )
    /**
     * The direction string is passed through unchecked, and its meaning is left to the subscriber
     * of the event.
     */
    fun sendPlayableItemNavigate(
        playableItem: PlayableItem,
        direction: String,
    ) = EventBus.getDefault().post(
        ChannelSelectedEvent(playableItem, direction)
    )
}
