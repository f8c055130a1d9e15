package app.channel

import app.catalog3.CatalogDefaults
import app.epg.EpgVersionSource
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.LiveChannel
import livechannel.LiveChannelDataSource
import livechannel.LiveChannelRemoteDelegate

/**
 * EPG storage that also serves as live-channel data source, remote delegate and EPG version
 * source.
 */
interface EpgRepository : LiveChannelRemoteDelegate, LiveChannelDataSource, EpgVersionSource {

    /**
     * Checks if the current EPG version is up to date and does not need to be retrieved again.
     */
    suspend fun isEpgVersionCurrent(epgVersion: Long): Boolean

    suspend fun storeEpgVersion(epgVersion: Long)

    /**
     * Stores the channel pid order together with the epgVersion it belongs to.
     */
    suspend fun updatePidsOrder(pidsOrderList: List<String>, epgVersion: Long)

    // The stored channels under the names the repository's callers use.
    suspend fun getLiveChannels(): List<LiveChannel> = getAllChannels()

    suspend fun getLiveChannels(channelMode: LiveChannelMode): List<LiveChannel> = getChannelsByMode(channelMode)

    suspend fun getLiveChannels(subscriptionId: Long) = getLiveChannelsBySubscription(subscriptionId)

    suspend fun getChannel(channelId: Long): LiveChannel? = getLiveChannel(channelId)

    /**
     * The ids of the user's commercial offer channels.
     */
    suspend fun getCommercialOfferChannelIds(): List<Long> = removeChannelIds(emptyList())

    /**
     * The subscribed channels among channelIds, in groups of CatalogDefaults.batchSize, as the
     * schedules of a group are downloaded together.
     */
    suspend fun groupChannelIds(channelIds: List<Long>): List<List<Long>> =
        getValidChannelIds(channelIds).chunked(CatalogDefaults.batchSize)

    /**
     * As groupChannelIds, with the channels of the user's commercial offer.
     */
    suspend fun groupChannelIdsByCommercialOffer(channelIds: List<Long>): List<List<Long>> =
        removeChannelIds(channelIds).chunked(CatalogDefaults.batchSize)

}
