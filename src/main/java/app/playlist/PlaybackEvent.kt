/*
 * Events the playlist view model publishes on its playback flow: idle and reset, play an item,
 * player ready or completed for a pid, stop, hide and clear.
 */
package app.playlist

import com.melvero.mca.gvpclient.model.app.PlayableItem

sealed class PlaybackEvent {
    object Idle : PlaybackEvent()
    object Reset : PlaybackEvent()
    data class Play(val playableItem: PlayableItem) : PlaybackEvent()
    data class OnPlayCompleted(val pid: String) : PlaybackEvent()
    data class OnPlayReady(val pid: String) : PlaybackEvent()
    data class Stop(val pid: String) : PlaybackEvent()
    object Hidden : PlaybackEvent()
    object Cleared : PlaybackEvent()
}
