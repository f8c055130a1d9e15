/*
 * Represents the playlist screen as empty, loading, failed, or showing covers with a
 * surprise-button flag.
 */
package app.playlist

import com.melvero.mca.gvpclient.model.app.CoverContent

sealed class PlaylistState {
    object Empty : PlaylistState()
    object Loading : PlaylistState()
    object Error : PlaylistState()
    data class ShowContents(val contents: List<CoverContent>, val showSurpriseButton: Boolean) :
        PlaylistState()
}
