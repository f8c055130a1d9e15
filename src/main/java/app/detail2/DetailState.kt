/*
 * Download-to-play states: idle, a request to open the action dialog, and updates for a movie, for
 * a single or relevant episode with its season number, or for a whole episode list.
 */
package app.detail2

import com.melvero.mca.gvpclient.model.app.PlayableItem

/**
 * State model for the download-to-play actions of the detail screen.
 */
sealed class DetailState {
    object Idle : DetailState()
    data class GoToD2PActionDialogState(val playableItem: PlayableItem) : DetailState()
    data class UpdateD2PRelevantEpisodeState(val playableItem: PlayableItem, val seasonNumber: Int) : DetailState()
    data class UpdateD2PEpisodeState(val playableItem: PlayableItem, val seasonNumber: Int) : DetailState()
    /**
     * Carries every list item plus an optional relevant episode, and downloadItemInfo reads only
     * the latter.
     */
    data class UpdateD2PEpisodeListState(
        val playableItemList: List<PlayableItem>,
        val relevantEpisodePlayableItem: PlayableItem?,
    ) : DetailState()
    data class UpdateD2PMovieState(val playableItem: PlayableItem) : DetailState()
}
