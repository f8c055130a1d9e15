/*
 * Caches one FutSettings value for a limited time, tied to the instance id, device type and device
 * id it was saved with. getFutSettings returns it only while it is fresh and all three ids match;
 * getLastFutSettings skips both checks.
 */
package app.data

import app.catalog5.minutesToMillis
import com.melvero.mca.gvpclient.model.config.FutSettings

class FutSettingsCacheImpl : FutSettingsStore {

    /**
     * -1 marks "never saved": after reset, the elapsed time is far beyond the window, so
     * getFutSettings returns null.
     */
    private var cachedAt = -1L
    private val validityMillis = 2.minutesToMillis().toLong()
    private var instanceId: String = ""
    private var deviceType: String = ""
    private var deviceId: String = ""
    private var settings: FutSettings? = null

    override fun getFutSettings(
        instanceId: String,
        deviceType: String,
        deviceId: String
    ): FutSettings? {
        // Strict less-than, so a request exactly validityMillis after saving already misses.
        return if (((System.currentTimeMillis() - cachedAt) < validityMillis)
            && (this.instanceId == instanceId)
            && (this.deviceType == deviceType)
            && (this.deviceId == deviceId)
        ) {
            settings
        } else null
    }

    override fun getLastFutSettings(): FutSettings? {
        return settings
    }

    override fun saveFutSettings(
        instanceId: String,
        deviceType: String,
        deviceId: String,
        futSettings: FutSettings
    ) {
        this.instanceId = instanceId
        this.deviceType = deviceType
        this.deviceId = deviceId
        this.settings = futSettings
        cachedAt = System.currentTimeMillis()
    }

    override fun reset() {
        cachedAt = -1L
        instanceId = ""
        deviceType = ""
        deviceId = ""
        settings = null
    }
}
