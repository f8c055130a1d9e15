package app.channel

/**
 * The EPG syncer EPGRepository drives: the personal channel order and contents, stored per EPG
 * version.
 */
interface ChannelEpgRepository {

    /**
     * True when data for this EPG version is already held, so it need not be fetched again.
     */
    suspend fun hasEpgVersion(epgVersion: Long): Boolean

    /**
     * Fetches the line-up's channels and stores them under this EPG version.
     */
    suspend fun storeEpgVersion(epgVersion: Long)

    /**
     * Replaces the personal channel order (channel pids, first is position 1).
     */
    suspend fun updateOrder(pidsOrderList: List<String>, epgVersion: Long)

    suspend fun refreshPersonalLiveChannels(epgVersion: Long)
}
