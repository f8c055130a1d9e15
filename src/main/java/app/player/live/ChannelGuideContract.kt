/*
 * Extends PlayerControl with suspending callbacks for a live channel guide. They cover navigating
 * between playable items, keeping the schedule current, and reacting to channel data, cancellation
 * and recording state, so callers must invoke them from a coroutine.
 */
package app.player.live

import app.player4.PlayerControl
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.PlayableItem
import java.util.concurrent.CancellationException

interface ChannelGuideContract : PlayerControl {

    suspend fun onRefresh()
    suspend fun onNavigate(
        playableItem: PlayableItem,
        direction: String,
    )

    /**
     * direction defaults to null, so a channel can be selected without a navigation direction.
     */
    suspend fun onChannelSelected(
        playableItem: PlayableItem,
        direction: String? = null,
    )

    suspend fun loadSchedule()
    suspend fun updateSchedule(forceUpdated: Boolean = false)
    suspend fun onChannelsLoaded(liveChannels: List<LiveChannel>)
    suspend fun onLineUpUpdated(lineUp: List<LineUpItem>)
    suspend fun onPlayableNavigate(playableItem: PlayableItem, direction: String? = null)
    suspend fun onCancelled(cancelException: CancellationException)
    suspend fun onLoad()
    suspend fun onResume3()
    suspend fun onRecordingStateChanged(isRecordingStateTypeNoState: Boolean, isSeries: Boolean)
}
