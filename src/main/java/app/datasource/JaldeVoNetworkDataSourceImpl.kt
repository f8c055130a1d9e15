/*
 * Fetches the JaldeVo list and sets a default one through a BFF service, running each request on
 * the injected dispatcher.
 */
package app.datasource

import app.result.Result
import com.melvero.mca.gvpclient.model.bff.BFFJaldeVo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.error.GVPClientException

class JaldeVoNetworkDataSourceImpl internal constructor(
    private val dispatcher: CoroutineDispatcher,
    bffNetworkDataSourceDelegate: BffNetworkDataSource,
) : JaldeVoDataSource,
    BffNetworkDataSource by bffNetworkDataSourceDelegate {
    override suspend fun getJaldeVoMap(): Result<GVPClientException, List<BFFJaldeVo>> {
        return withContext(dispatcher) {
            // execute and service come from the delegated BffNetworkDataSource, and only the
            // contents of a successful response are returned.
            execute {
                service.getJaldeVoMap()
            }.map { ItemData -> ItemData.contents }
        }
    }

    override suspend fun setDefaultJaldeVo(pid: String): Result<GVPClientException, Unit> {
        return withContext(dispatcher) {
            execute {
                // pid is sent both as its own argument and in a one-entry map under the key pid.
                service.setDefaultChannel(pid, hashMapOf("pid" to pid))
            }
        }
    }

    companion object
}
