/*
 * Fetches a channel's playlist from the network data source on the injected I/O dispatcher.
 */
package playlist.repository

import app.datasource.CoverContentRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class PlaylistRepositoryImpl(
    private val networkDataSource: CoverContentRepository,
    private val ioDispatcher: CoroutineDispatcher
) : PlaylistRepository {

    /**
     * The return type is inferred from getCoverContents, and the Result is returned without any
     * mapping or caching.
     */
    override suspend fun getPlaylist(channelPid: String) =
        withContext(ioDispatcher) {
            networkDataSource.getCoverContents(channelPid)
        }
}
