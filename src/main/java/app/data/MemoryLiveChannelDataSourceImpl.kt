/*
 * Keeps live channels in memory as one immutable list that each write replaces with a new list.
 * Writes run under a coroutine Mutex, so two updates cannot both start from the same old list and
 * lose one change. Reads use the current list without taking the lock. Queries filter the list
 * and, depending on the query, sort it with the mode, status-order or personal-order comparator.
 */
package app.data

import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.LiveChannelStatus
import com.melvero.mca.gvpclient.model.app.LiveChannel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MemoryLiveChannelDataSourceImpl : LiveChannelStore {
    private val mutex = Mutex()
    private var channels = listOf<LiveChannel>()

    /**
     * Only the two subscribed modes pass, and sorting by mode keeps playable and non-playable
     * subscribed channels in separate groups.
     */
    override fun getChannels(): List<LiveChannel> =
        channels.filter { it.mode == LiveChannelMode.SUBSCRIBED_PLAYABLE || it.mode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE }.sortedWith(LiveChannelModeComparator())

    /**
     * Uses the same subscribed-mode filter as getChannels but does not sort, so ids keep the
     * stored list order.
     */
    override fun getChannelIds(): List<Long> =
        channels.filter { it.mode == LiveChannelMode.SUBSCRIBED_PLAYABLE || it.mode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE }.map { it.id }

    override fun getChannelIdsByOffer(commercialOffer: String?): List<Long> {
        // Only the part before the first '|' is matched
        val cleanCommercialOffer = commercialOffer?.split("|")?.toList()?.get(0)

        // A null offer gives an empty list; the match is by substring, so "A|B" matches any offer
        // containing "A", such as "XAY".
        return cleanCommercialOffer?.let {
            channels.filter { it.commercialOffer.contains(cleanCommercialOffer) }.map { it.id }
        } ?: emptyList()
    }

    override fun getChannelsByStatus(liveChannelStatus: LiveChannelStatus): List<LiveChannel> =
        channels.filter { it.status == liveChannelStatus }.sortedWith(LiveChannelStatusOrderComparator())

    /**
     * The result keeps the stored order, not the order of channelIdList; unknown ids are skipped.
     */
    override fun getChannelsByIds(channelIdList: List<Long>): List<LiveChannel> =
        channels.filter { channelIdList.contains(it.id) }

    /**
     * Replaces the whole list; each channel keeps the epgVersion it already carries.
     */
    override suspend fun saveChannels(channels: List<LiveChannel>, epgVersion: Long) {
        mutex.withLock {
            this.channels = channels
        }
    }

    override suspend fun updateChannelOrder(channelId: Long, channelOrder: Int) {
        mutex.withLock {
            // Every entry with this id is updated; an unknown id leaves the contents unchanged.
            channels = channels.map { channel -> if (channel.id == channelId) channel.copy(channelPersonalOrder = channelOrder) else channel }
        }
    }

    override suspend fun updateChannelStatus(channelId: Long, liveChannelStatus: LiveChannelStatus, order: Int) {
        mutex.withLock {
            channels = channels.map { channel -> if (channel.id == channelId) channel.copy(status = liveChannelStatus, statusOrder = order) else channel }
        }
    }

    override suspend fun updateEpgVersion(epgVersion: Long) {
        mutex.withLock {
            // Removes every channel stored with exactly this epgVersion; channels with other
            // versions stay.
            channels = channels.filterNot { it.epgVersion == epgVersion }
        }
    }

    // Of several entries with the same id, the one with the lowest EPG version wins
    override suspend fun getChannel(channelId: Long): LiveChannel? =
        channels.filter { it.id == channelId }.minByOrNull { it.epgVersion }

    override suspend fun getChannelsByMode(channelMode: LiveChannelMode): List<LiveChannel> =
        channels.filter { it.mode == channelMode }.sortedWith(ChannelNumberTieBreakComparator(PersonalOrderComparator()))

    override suspend fun reloadChannels() {
        mutex.withLock {
            // Resets each channel's status to NONE and clears statusOrder but keeps personal
            // orders.
            channels = channels.map { it.copy(status = LiveChannelStatus.NONE, statusOrder = null) }
        }
    }

    override suspend fun reset() {
        mutex.withLock {
            // Drops every channel, unlike clearChannels, which keeps the channels.
            channels = emptyList()
        }
    }

    override suspend fun clearChannels() {
        mutex.withLock {
            // With every personal order null, channelNumber alone decides the order in
            // getChannelsByMode.
            channels = channels.map { it.copy(channelPersonalOrder = null) }
        }
    }
}
