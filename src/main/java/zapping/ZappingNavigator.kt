package zapping

import app.analytics2.Breadcrumb
import app.inject.BaseActivity
import com.melvero.mca.go.player.ui.PlayerFragment
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.app.toPlayableItem
import util.log.PayTvLog

/**
 * Opens the item a zap lands on: in the player the activity already shows, or in a new player
 * screen. It keeps the line-up it zaps through until it is closed.
 */
class ZappingNavigator {

    private var lineUp: List<LineUpItem> = emptyList()

    fun openItem(
        playable: PlayableItem,
        zappingOrigin: String,
        channels: List<LineUpItem>,
        reset: Boolean,
        activity: BaseActivity,
        channelZappingType: String,
    ) {
        PayTvLog.d("openItem| $zappingOrigin $channelZappingType $reset ${playable.log()}")
        if (channels.isNotEmpty()) {
            lineUp = channels
        }
        val player = activity.findCurrentFragment() as? PlayerFragment
        // A reset, or no player on screen, opens a new player screen for the item.
        if (player != null && !reset) {
            if (lineUp.isNotEmpty()) {
                player.setLineUp(lineUp)
            }
            player.playItem(playable)
            return
        }
        activity.playItem(playable, false, Breadcrumb(uxReference = zappingOrigin))
    }

    /**
     * Opens the channel whose dial matches the number typed on the keys, or else the last channel.
     */
    fun openRecentChannel(
        lastChannel: LineUpItem,
        keysChannels: String,
        zappingOrigin: String,
        activity: BaseActivity,
        channels: List<LineUpItem>,
    ) {
        val dial = keysChannels.trim().toLongOrNull()
        val candidates = channels.ifEmpty { lineUp }
        val channel = candidates.firstOrNull { dial != null && it.liveChannel.dial == dial } ?: lastChannel
        PayTvLog.d("openRecentChannel| $keysChannels ${channel.log()}")
        openItem(channel.toPlayableItem(), zappingOrigin, candidates, false, activity, keysChannels)
    }

    fun close() {
        PayTvLog.d("close|")
        lineUp = emptyList()
    }
}
