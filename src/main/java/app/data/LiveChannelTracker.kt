/*
 * Contract pairing a timestamp with a list of live channel ids, both set through one update call.
 */
package app.data

/**
 * Live channel list tracking.
 *
 */
interface LiveChannelTracker {
    fun getTimestamp(): Long
    fun hasLiveChannels(): Boolean
    fun getLiveChannels(): List<Long>
    fun update(timestamp: Long, liveChannels: List<Long>)
    fun reset()
}
