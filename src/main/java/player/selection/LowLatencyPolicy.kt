package player.selection

/**
 * Decides whether low-latency live playback may be used on this device.
 */
interface LowLatencyPolicy {
    fun isLowLatencyAllowed(): Boolean
}
