/*
 * Fetches instance settings: the Koin-resolved service is prepared, then queried, and a successful
 * response's content is compacted in place before it is returned.
 */
package app.datasource

import app.error.GVPClientException
import app.logging.GvpClientLogger
import instancesettings.InstanceSettingsService
import arrow.core.Either
import com.melvero.mca.gvpclient.model.InstanceSettings
import com.melvero.mca.gvpclient.model.compact
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class InstanceSettingsNetworkDataSourceImpl : KoinComponent,
    InstanceSettingsNetworkDataSource {
    override suspend fun getInstanceSettings(): Either<GVPClientException, InstanceSettings> =
        get<InstanceSettingsService>().run {
            prepare()
            // The whole result, success or error, is then logged at debug level through its
            // toString.
            getData()
                .map { response -> response.content.also { it.compact() } }
        }.also { GvpClientLogger.d { it.toString() } }
}
