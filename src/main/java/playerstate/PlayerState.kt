package playerstate

import app.playback.Track
import app.player.action.ControlsAction
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.PlayableItem

/**
 * What the full-screen player shows of the playback itself: its tracks, its options, its controls.
 */
sealed class PlayerState {
    data class Tracks(val event: List<Track>) : PlayerState()
    data object Loading : PlayerState()
    data class Options(
        val playlist: List<PlayableItem>,
        val channel: LineUpItem?,
        val playable: PlayableItem?,
    ) : PlayerState()
    data object Completed : PlayerState()
    data class Controls(val data: ControlsAction) : PlayerState()
}
