/*
 * Pairs a playable item with its remote audio language options as a D2PEvent, compared and hashed
 * by value rather than by identity.
 */
package app.downloads

import com.melvero.mca.gvpclient.model.app.DataRemote
import com.melvero.mca.gvpclient.model.app.PlayableItem

class SelectAudio(
	val item: PlayableItem,
	val audios: List<DataRemote.LanguageDataRemote>
): D2PEvent {
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is SelectAudio) return false
		
		if (item != other.item) return false
		// List equality depends on order, so the same languages listed in another order make an
		// unequal event.
		if (audios != other.audios) return false
		
		return true
	}
	
	override fun hashCode(): Int {
		var result = item.hashCode()
		result = 31 * result + audios.hashCode()
		return result
	}
	
	override fun toString() = "D2PSelectAudio(item=$item, audios=$audios)"
	
}
