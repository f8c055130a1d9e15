/*
 * A closed set of player lifecycle events. Readiness may carry no item, while completion always
 * carries the finished item.
 */
package player.content

import com.melvero.mca.gvpclient.model.app.PlayableItem

sealed class PlayerEvent {
    object Stopped : PlayerEvent()
    /**
     * The player screen showed an error.
     */
    data object Error : PlayerEvent()
    data class OnPlayerReady(val playableItem: PlayableItem? = null) : PlayerEvent()
    data class OnPlayCompleted(val playableItem: PlayableItem) : PlayerEvent()
}
