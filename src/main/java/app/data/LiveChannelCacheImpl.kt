/*
 * Holds the latest list of live channel ids with its timestamp and reports whether that list was
 * updated within the last three hours.
 */
package app.data

import app.logging.GvpClientLogger

class LiveChannelCacheImpl : LiveChannelTracker {

    private var lastUpdated = -1L
    private var cacheDuration = 3 * 60 * 60 * 1_000L // 10_800_000L 3h
    private var liveChannels: List<Long> = emptyList()
        private set
    override fun getLiveChannels() = liveChannels
    private var timestamp: Long = -1
    override fun getTimestamp() = timestamp

    override fun hasLiveChannels(): Boolean {
        GvpClientLogger
        // Checks only the age, not emptiness: an update with an empty list still counts until it
        // expires, and after reset the -1 makes this false.
        return (System.currentTimeMillis() - lastUpdated) < cacheDuration
    }

    override fun update(timestamp: Long, liveChannels: List<Long>) {
        this.liveChannels = liveChannels
        this.timestamp = timestamp
        this.lastUpdated = System.currentTimeMillis()
    }

    override fun reset() {
        this.liveChannels = emptyList()
        this.timestamp = -1
        this.lastUpdated = -1
    }
}
