/*
 * Implements BrareLinRepository by calling a network data source on the injected IO dispatcher and
 * converting its results. Registration reduces success to Unit, and device lookup maps each BFF
 * record to a DeviceFromIp. Failures pass through carrying their original error.
 */
package brarelin

import app.error.GVPClientException
import app.datasource.BrareLinRepository as BrareLinDataSource
import com.melvero.mca.gvpclient.model.app.DeviceFromIp
import com.melvero.mca.gvpclient.model.app.BrareLinDevice
import com.melvero.mca.gvpclient.model.bff.BFFGetDevicesFromIp
import com.melvero.mca.gvpclient.model.bff.toDeviceFromIp
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import app.result.Result
import app.result.failure
import app.result.success

class BrareLinRepositoryImpl(
    private val networkDataSource: BrareLinDataSource,
    private val ioDispatcher: CoroutineDispatcher
) : BrareLinRepository, KoinComponent {

    override suspend fun registerBrareLinDevice(brareLinDevice: BrareLinDevice): Result<GVPClientException, Unit> =
        withContext(ioDispatcher) {
            // Any success payload is discarded, so callers only learn that the call succeeded.
            when (val result = networkDataSource.brareLin(brareLinDevice)) {
                is Result.Success -> success(Unit)
                is Result.Failure -> failure(result.error)
            }
        }

    override suspend fun getDevicesFromIp(publicIp: String): Result<GVPClientException, List<DeviceFromIp>> =
        withContext(ioDispatcher) {
            when (val devicesFromIpResult: Result<GVPClientException, List<BFFGetDevicesFromIp>> =
                networkDataSource.getDevicesFromIp(publicIp)) {
                is Result.Success -> {
                    // Mapping runs inside withContext, so converting a long list also stays off
                    // the caller's dispatcher. An empty list becomes an empty success.
                    success(devicesFromIpResult.value.map { it.toDeviceFromIp() })
                }
                is Result.Failure -> failure(devicesFromIpResult.error)
            }
        }
}
