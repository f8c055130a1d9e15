/*
 * Bundles a playable item with both its subtitle and audio language options as one D2PEvent, with
 * equality over all three fields.
 */
package app.downloads

import com.melvero.mca.gvpclient.model.app.DataRemote
import com.melvero.mca.gvpclient.model.app.PlayableItem

class SelectSubtitleAndAudio(
	val item: PlayableItem,
	val subtitles: List<DataRemote.LanguageDataRemote>,
	val audios: List<DataRemote.LanguageDataRemote>
): D2PEvent {
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is SelectSubtitleAndAudio) return false
		
		if (item != other.item) return false
		if (subtitles != other.subtitles) return false
		if (audios != other.audios) return false
		
		return true
	}
	
	/**
	 * The same 31-multiplier scheme, folded once more as (h*31 + s)*31 + a, computed in Int so
	 * large values wrap around.
	 */
	override fun hashCode() = (item.hashCode() * 31 + subtitles.hashCode()) * 31 + audios.hashCode()
	
	override fun toString() = "D2PSelectSubtitleAndAudio(item=$item, subtitles=$subtitles, audios=$audios)"
	
}
