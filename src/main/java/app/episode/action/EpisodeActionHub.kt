/*
 * Holds two callbacks: an item mapper taking an Int, and an EpisodeAction handler.
 */
package app.episode.action

import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.bff.BFFItem

interface EpisodeActionHub {

    val mapItem: (BFFItem, PlayableItem, Int) -> Unit
    val actions: (EpisodeAction) -> Unit

}
