/*
 * Declares two suspending settings fetches, each returning an error or its result. One fetches key
 * values for an instance, a list of components and a partitions string. The other fetches FUT
 * settings for an instance, device type and device id. The instance id is an Int in the first and
 * a String in the second.
 */
package app.datasource

import app.error.GVPClientException
import arrow.core.Either
import com.melvero.mca.gvpclient.model.config.FutSettings
import com.melvero.mca.gvpclient.model.config.KeyValues
import com.melvero.mca.gvpclient.model.param.KeyValuesComponent

interface SettingsNetworkDataSource {
    suspend fun getKeyValues(instanceId: Int, component: Array<KeyValuesComponent>, partitions: String): Either<GVPClientException, KeyValues>
    suspend fun getFutSettings(instanceId: String, deviceType: String, deviceId: String): Either<GVPClientException, FutSettings>
}
