package app.data

import com.melvero.mca.gvpclient.model.config.FutSettings

/**
 * Entries are keyed by instance ID, device type and device ID together, and a lookup needs all
 * three to match. getLastFutSettings() needs no key.
 */
interface FutSettingsStore {
    /**
     * Get the FUT settings with the given parameters.
     * @param instanceId Instance ID.
     * @param deviceType The device type.
     * @param deviceId The device ID.
     * @return FUT settings object, or null if not found.
     */
    fun getFutSettings(instanceId: String, deviceType: String, deviceId: String): FutSettings?

    /** Last FUT settings used, or null if not available. */
    fun getLastFutSettings(): FutSettings?

    /**
     * Add or replace a FUT settings keyed by its parameters.
     * @param instanceId Instance ID.
     * @param deviceType The device type.
     * @param deviceId The device ID.
     * @param futSettings FUT settings object to save.
     */
    fun saveFutSettings(instanceId: String, deviceType: String, deviceId: String, futSettings: FutSettings)

    /** Clears all stored FUT settings. */
    fun reset()
}
