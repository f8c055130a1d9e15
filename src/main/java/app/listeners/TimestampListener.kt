package app.listeners

/**
 * Listener notified of an updated timestamp.
 */
interface TimestampListener {
    /**
     * Updated timestamp.
     *
     * @param timestamp the new timestamp.
     * @param live whether it is live.
     * @param primetime whether it is prime time.
     */
    fun onTimestamp(timestamp: Long, live: Boolean, primetime: Boolean)
}
