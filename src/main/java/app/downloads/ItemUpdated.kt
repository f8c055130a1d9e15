package app.downloads

import com.melvero.mca.gvpclient.model.app.PlayableItem

/**
 * One download item changed (state or progress).
 */
data class ItemUpdated(val item: PlayableItem) : D2PEvent
