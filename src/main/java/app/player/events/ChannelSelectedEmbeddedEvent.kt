/*
 * Event that pairs a chosen embedded channel's playable item with a direction string.
 */
package app.player.events

import com.melvero.mca.gvpclient.model.app.PlayableItem

data class ChannelSelectedEmbeddedEvent(val playableItem: PlayableItem, val direction: String)
