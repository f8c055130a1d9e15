package app.playlist2

import com.melvero.mca.gvpclient.model.app.PlaylistBookmark
import playlist.repository.PlaylistBookmarkRepository

/**
 * Use case class for saving the PlaylistBookmark.
 *
 * @property playlistBookmarkRepository the repository where the bookmark is stored.
 */
class SavePlaylistBookmark(private val playlistBookmarkRepository: PlaylistBookmarkRepository) {

    /**
     * Saved under channelId, the same Long key that GetPlaylistBookmark.getBookmark reads by.
     */
    suspend fun saveBookmark(channelId: Long, playlistBookmark: PlaylistBookmark) {
        playlistBookmarkRepository.savePlaylistBookmark(channelId, playlistBookmark)
    }
}
