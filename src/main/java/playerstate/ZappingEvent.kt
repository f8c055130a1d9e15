package playerstate

import app.player.action.LoadState
import com.melvero.mca.gvpclient.model.app.LineUpItem
import player.content.PlayerScreenMode

/**
 * What the zapping pager and the channel list are told.
 */
sealed class ZappingEvent {
    data class LineUp(val content: List<LineUpItem>, val playerScreenMode: PlayerScreenMode) : ZappingEvent()
    data class ZapChannel(val channel: LineUpItem) : ZappingEvent()

    /**
     * mute carries whether zapping is enabled.
     */
    data class ZappingEnabled(val mute: Boolean) : ZappingEvent()
    data class State(val state: LoadState) : ZappingEvent()
}
