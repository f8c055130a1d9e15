/*
 * Declares the live channel cache, which extends VersionedCache and so also takes EPG version
 * updates and resets. Channels are saved together with an EPG version. They can be read by ID,
 * mode, status or nullable commercial offer, or reloaded through a suspend call. Status, together
 * with an order, and order alone can each be updated per channel.
 */
package app.data

import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.LiveChannelStatus
import com.melvero.mca.gvpclient.model.app.LiveChannel

interface LiveChannelStore : VersionedCache {
    suspend fun updateChannelStatus(channelId: Long, liveChannelStatus: LiveChannelStatus, order: Int)
    suspend fun updateChannelOrder(channelId: Long, channelOrder: Int)
    suspend fun getChannelsByMode(channelMode: LiveChannelMode): List<LiveChannel>
    suspend fun reloadChannels()
    suspend fun getChannel(channelId: Long): LiveChannel?
    fun getChannelIds(): List<Long>
    fun getChannelsByIds(channelIdList: List<Long>): List<LiveChannel>
    fun getChannels(): List<LiveChannel>
    suspend fun clearChannels()
    fun getChannelsByStatus(liveChannelStatus: LiveChannelStatus): List<LiveChannel>
    fun getChannelIdsByOffer(commercialOffer: String?): List<Long>

    suspend fun saveChannels(channels: List<LiveChannel>, epgVersion: Long)
}
