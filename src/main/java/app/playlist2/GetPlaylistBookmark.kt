package app.playlist2

import com.melvero.mca.gvpclient.model.app.PlaylistBookmark
import playlist.repository.PlaylistBookmarkRepository

/**
 * Use case class for obtaining the playlist bookmark from PlaylistBookmarkRepository.
 *
 * @property playlistBookmarkRepository the repository to obtain the playlist bookmark from.
 */
class GetPlaylistBookmark(private val playlistBookmarkRepository: PlaylistBookmarkRepository) {

    /**
     * Gets the stored bookmark from the repository.
     *
     * @param channelId the channelId of the bookmark.
     * @return the bookmark as a PlaylistBookmark model object.
     */
    suspend fun getBookmark(channelId: Long): PlaylistBookmark? {
        // Passes the channel id straight through; what comes back for a channel with no saved
        // bookmark is decided by the repository.
        return playlistBookmarkRepository.getPlaylistBookmark(channelId)
    }
}
