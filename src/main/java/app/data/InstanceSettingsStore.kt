/*
 * Declares storage for instance settings, a separate getter for default settings, and a reset.
 */
package app.data

import com.melvero.mca.gvpclient.model.InstanceSettings

interface InstanceSettingsStore {
    fun setSettings(instanceSettings: InstanceSettings)
    fun getSettings(): InstanceSettings?
    fun getDefaultSettings(): InstanceSettings?
    fun reset()
}
