/*
 * Contract for download handling on a detail screen. It exposes detail states and selected items
 * as LiveData and accepts download and D2P action requests, by pid or by item id. It also resolves
 * playable items, by media type or by id. bindState supplies the state flow and the callback used
 * to play an episode by id.
 */
package detail.delegates

import androidx.lifecycle.LiveData
import app.detail2.DetailState
import app.detail2.DetailState2
import com.melvero.mca.gvpclient.model.app.DownloadItemActions
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.type.MediaType
import kotlinx.coroutines.flow.StateFlow

interface DetailDownloadDelegate {
    fun observeStates(): LiveData<DetailState>
    fun observeSelectedItems(): LiveData<DetailState>
    fun onDownload(pid: String? = null)
    fun onShowD2PActions(pid: String? = null)
    fun getPlayableItem(mediaType: MediaType = MediaType.MOVIE): PlayableItem?
    fun getPlayableItemById(id: Long): PlayableItem?
    fun onDownloadAction(itemId: Long, action: DownloadItemActions)
    fun bindState(dataState: StateFlow<DetailState2?>, onPlayEpisode: (episodeId: Long) -> Unit)
}
