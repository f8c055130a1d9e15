/*
 * Pairs a playable item with its remote subtitle language options as a D2PEvent, so events with
 * equal contents compare equal and hash alike.
 */
package app.downloads

import com.melvero.mca.gvpclient.model.app.DataRemote
import com.melvero.mca.gvpclient.model.app.PlayableItem

class SelectSubtitle(
	val item: PlayableItem,
	val subtitles: List<DataRemote.LanguageDataRemote>
): D2PEvent {
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is SelectSubtitle) return false
		
		if (item != other.item) return false
		if (subtitles != other.subtitles) return false
		
		return true
	}
	
	override fun hashCode(): Int {
		var result = item.hashCode()
		// With item hash h and list hash s, the result is 31*h + s.
		result = 31 * result + subtitles.hashCode()
		return result
	}
	
	override fun toString() = "D2PSelectSubtitle(item=$item, subtitles=$subtitles)"
	
}
