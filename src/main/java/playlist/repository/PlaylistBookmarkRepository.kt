/*
 * Stores and reads one playlist bookmark per channel id, with a reset that clears them.
 */
package playlist.repository

import com.melvero.mca.gvpclient.model.app.PlaylistBookmark

interface PlaylistBookmarkRepository {

    /**
     * Returns null when the store has no bookmark for that channel.
     */
    suspend fun getPlaylistBookmark(channelId: Long): PlaylistBookmark?

    suspend fun savePlaylistBookmark(channelId: Long, playlistBookmark: PlaylistBookmark)

    suspend fun reset()
}
