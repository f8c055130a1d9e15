package app.downloads

import com.melvero.mca.gvpclient.model.app.PlayableItem

/**
 * The item offers several video qualities to download; the screen asks which one.
 */
data class SelectVideo(val item: PlayableItem) : D2PEvent
