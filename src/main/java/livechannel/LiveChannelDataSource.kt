/*
 * Declares a suspend-based store for live channels: saving one or many channels together with an
 * EPG version, reading them by id, mode or status, deleting by version, and reordering.
 * observeLiveChannel is the only member that does not suspend; it reports a channel through a
 * nullable callback inside a coroutine scope the caller provides.
 */
package livechannel

import app.config.SingleCallback
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.LiveChannelStatus
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.PersonalLiveChannelContents
import kotlinx.coroutines.CoroutineScope

interface LiveChannelDataSource {

    suspend fun clearLiveChannels()

    suspend fun saveChannel(channel: LiveChannel, epgVersion: Long)

    suspend fun saveChannels(channels: List<LiveChannel>, epgVersion: Long)

    suspend fun getAllChannels(): List<LiveChannel>

    /**
     * Takes the same kind of EPG version number that both save methods receive.
     */
    suspend fun deleteOutdatedChannels(epgVersion: Long)

    suspend fun clearChannelCache()

    suspend fun getLiveChannel(channelId: Long): LiveChannel?

    suspend fun getChannelsByMode(channelMode: LiveChannelMode): List<LiveChannel>

    suspend fun getChannelsByStatus(liveChannelStatus: LiveChannelStatus): List<LiveChannel>

    suspend fun getValidChannelIds(channels: List<Long>): List<Long>

    suspend fun resetChannels()

    fun observeLiveChannel(channelId: Long, callback: SingleCallback<LiveChannel?>?, scope: CoroutineScope)

    suspend fun getLiveChannelsByIds(channelIdList: List<Long>): List<LiveChannel>

    suspend fun updateChannelOrder(id: Long, chanelOrder: Int)

    suspend fun getChannelIds(): List<Long>

    suspend fun removeChannelIds(channels: List<Long>) : List<Long>

    suspend fun saveLiveChannelContents(personalLiveChannelContents : PersonalLiveChannelContents)

}
