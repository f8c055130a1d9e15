package app.livechannel.ui

import com.melvero.mca.gvpclient.model.app.PlayableItem

/** Receives the download state of the detail's episodes: one selected item, or the whole list. */
interface D2PActionListener {
    fun onActionSelected(playableItem: PlayableItem)
    fun onItemListUpdated(playableItems: List<PlayableItem>)
}
