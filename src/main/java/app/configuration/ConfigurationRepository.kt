/*
 * Declares how instance settings are refreshed, read from what is already held, and cleared.
 */
package app.configuration

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.InstanceSettings

interface ConfigurationRepository {
    suspend fun refreshInstanceSettings(): Result<GVPClientException, InstanceSettings>?
    fun getInstanceSettings(): InstanceSettings?

    fun reset()
}
