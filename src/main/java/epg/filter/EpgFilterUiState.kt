/*
 * Snapshot of one day slot's results: the genre, the loading flag, the cover items, the home zone
 * status and the error flag with its message.
 */
package epg.filter

import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import cover.LiveCoverItem
import genre.Genre

data class EpgFilterUiState(
    val position: Int,
    var genre: Genre? = null,
    var loading: Boolean = true,
    var contents: List<LiveCoverItem> = emptyList(),
    val homeZoneStatus: HomeZoneStatus = HomeZoneStatus.AT_HOME,
    var error: Boolean = false,
    var errorMessage: String = ""
)
