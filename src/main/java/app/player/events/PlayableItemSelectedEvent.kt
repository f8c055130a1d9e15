package app.player.events

import com.melvero.mca.gvpclient.model.app.PlayableItem

/**
 * EventBus event: the item chosen to play.
 */
data class PlayableItemSelectedEvent(val playableItem: PlayableItem)
