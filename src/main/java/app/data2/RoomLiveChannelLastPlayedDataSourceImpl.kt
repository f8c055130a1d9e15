/*
 * Keeps each profile's last-played live channels in Room through LiveChannelDao. Reads convert
 * entities with toLiveChannelLastPlayed. Clearing works for a single profile or for all profiles.
 * Saving reports whether the DAO insert produced a positive result.
 */
package app.data2

import app.data.LiveChannelLastPlayedStore
import app.data.entity.LiveChannelLastPlayedEntity
import app.storage.LiveChannelDao
import com.melvero.mca.gvpclient.model.app.LiveChannelLastPlayed
import org.koin.core.component.KoinComponent

class RoomLiveChannelLastPlayedDataSourceImpl(private val liveChannelLastPlayedDao: LiveChannelDao) : LiveChannelLastPlayedStore, KoinComponent {
    override suspend fun clearAll() {
        liveChannelLastPlayedDao.clearAllLastPlayed()
    }

    override suspend fun getLastPlayed(profileId: String): List<LiveChannelLastPlayed> {
        return liveChannelLastPlayedDao.getLastPlayedChannels(profileId).map { lastPlayed -> lastPlayed.toLiveChannelLastPlayed() }
    }

    override suspend fun clearLastPlayed(profileId: String) {
        liveChannelLastPlayedDao.clearLastPlayed(profileId)
    }

    override suspend fun saveLastPlayed(channelId: Long, profileId: String): Boolean {
        // Any zero or negative result from the insert, such as -1, returns false.
        return liveChannelLastPlayedDao.insertLastPlayed(LiveChannelLastPlayedEntity(profileId, channelId)) > 0
    }
}
