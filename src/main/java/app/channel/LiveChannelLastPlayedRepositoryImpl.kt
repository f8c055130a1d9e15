/*
 * Delegates each repository call to a LiveChannelLastPlayedStore. Reads, saves and per-profile
 * clears switch to the injected ioDispatcher, so callers can invoke them from any coroutine
 * context.
 */
package app.channel

import app.data.LiveChannelLastPlayedStore
import com.melvero.mca.gvpclient.model.app.LiveChannelLastPlayed
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class LiveChannelLastPlayedRepositoryImpl(
    private val liveChannelLastPlayedLocalDataSource: LiveChannelLastPlayedStore,
    private val ioDispatcher: CoroutineDispatcher
) : LiveChannelLastPlayedRepository {

    override suspend fun getProfileLastPlayedChannel(profileId: String): List<LiveChannelLastPlayed> {
        return withContext(ioDispatcher) {
            return@withContext liveChannelLastPlayedLocalDataSource.getLastPlayed(profileId)
        }
    }

    override suspend fun deleteProfileLastPlayedChannel(profileId: String) {
        withContext(ioDispatcher) {
            liveChannelLastPlayedLocalDataSource.clearLastPlayed(profileId)
        }
    }

    /**
     * The Boolean comes straight from the store's saveLastPlayed for this channel and profile.
     */
    override suspend fun insertLiveChannelLastPlayed(channelId: Long, profileId: String): Boolean {
        return withContext(ioDispatcher) {
            return@withContext liveChannelLastPlayedLocalDataSource.saveLastPlayed(channelId, profileId)
        }
    }

    /**
     * Unlike the other methods, this one calls clearAll on the caller's own dispatcher, without
     * switching to ioDispatcher.
     */
    override suspend fun deleteAllLastPlayedChannels() {
        liveChannelLastPlayedLocalDataSource.clearAll()
    }
}
