package app.channel

import app.epg.EpgVersionSource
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

}
