package app.downloads

import com.melvero.mca.gvpclient.model.app.PlayableItem

/**
 * The list of download items changed.
 */
data class ItemsUpdated(val items: List<PlayableItem>) : D2PEvent
