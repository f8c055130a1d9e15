/*
 * Delegates bookmark reads and writes to PlaylistBookmarkStore, moving both onto the injected I/O
 * dispatcher so that callers on the main thread do not block.
 */
package playlist.repository

import com.melvero.mca.gvpclient.model.app.PlaylistBookmark
import app.data.PlaylistBookmarkStore
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class PlaylistBookmarkRepositoryImpl(
    private val playlistBookmarkLocalDataSource: PlaylistBookmarkStore,
    private val ioDispatcher: CoroutineDispatcher,
) : PlaylistBookmarkRepository {

    override suspend fun getPlaylistBookmark(channelId: Long): PlaylistBookmark? =
        withContext(ioDispatcher) {
            // The result, including null, is passed through unchanged.
            playlistBookmarkLocalDataSource.getBookmark(channelId)
        }

    override suspend fun savePlaylistBookmark(channelId: Long, playlistBookmark: PlaylistBookmark) {
        withContext(ioDispatcher) {
            playlistBookmarkLocalDataSource.saveBookmark(channelId, playlistBookmark)
        }
    }

    /**
     * Unlike get and save, reset does not switch to ioDispatcher, so it runs in the caller's
     * coroutine context.
     */
    override suspend fun reset() = playlistBookmarkLocalDataSource.reset()

}
