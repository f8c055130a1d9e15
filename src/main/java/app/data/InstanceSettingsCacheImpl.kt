/*
 * Holds the last instance settings with their save time. getSettings returns them at any age,
 * while getDefaultSettings returns them only while they are at most 60 seconds old and null after
 * that.
 */
package app.data

import com.melvero.mca.gvpclient.model.InstanceSettings

/**
 * InstanceSettings cached for a short period of time.
 */
internal class InstanceSettingsCacheImpl : InstanceSettingsStore {
    private var instanceSettings: InstanceSettings? = null
    private var savedAt: Long = -1L
    private val maxAgeMs: Long = 60L * 1000

    override fun setSettings(instanceSettings: InstanceSettings) {
        this.savedAt = System.currentTimeMillis()
        this.instanceSettings = instanceSettings
    }

    override fun getSettings(): InstanceSettings? {
        return this.instanceSettings
    }

    override fun getDefaultSettings(): InstanceSettings? {
        val settings = this.instanceSettings
        // The bound is inclusive: for settings saved at t, a read at t + 60000 still returns them,
        // while a read at t + 60001 returns null.
        return settings?.takeIf { (System.currentTimeMillis() - savedAt <= maxAgeMs) }
    }

    override fun reset() {
        this.savedAt = -1L
        this.instanceSettings = null
    }
}
