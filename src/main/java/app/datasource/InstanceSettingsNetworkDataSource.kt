/*
 * Declares a suspending fetch of instance settings that yields either an error or settings that
 * may be null.
 */
package app.datasource

import app.error.GVPClientException
import arrow.core.Either
import com.melvero.mca.gvpclient.model.InstanceSettings

interface InstanceSettingsNetworkDataSource {
    suspend fun getInstanceSettings(): Either<GVPClientException, InstanceSettings?>
}
