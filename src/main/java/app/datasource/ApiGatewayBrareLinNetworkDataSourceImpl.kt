/*
 * Implements BrareLinRepository by running service calls through execute and executeUnit, which
 * come from the implemented interfaces, and then reshaping the returned Result for callers.
 */
package app.datasource

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.BrareLinDevice
import com.melvero.mca.gvpclient.model.bff.BFFGetDevicesFromIp

/**
 * RegistrationNetworkDataSource members are forwarded to apiGatewayNetworkDateSourceDelegate.
 */
class ApiGatewayBrareLinNetworkDataSourceImpl(
    private val apiGatewayNetworkDateSourceDelegate: RegistrationNetworkDataSource
) : BrareLinRepository, RegistrationNetworkDataSource by apiGatewayNetworkDateSourceDelegate {
    override suspend fun brareLin(brareLinDevice: BrareLinDevice): Result<GVPClientException, Unit> {
        // The device is sent as its asMap form, and any success payload is dropped and replaced
        // with Unit.
        val result = executeUnit { service.registerBrareLin(brareLinDevice.asMap) }
        return when (result) {
            is Result.Success -> Result.Success(Unit)
            is Result.Failure -> result
        }
    }

    override suspend fun getDevicesFromIp(publicIp: String): Result<GVPClientException, List<BFFGetDevicesFromIp>> {
        val result = execute { service.getDevicesFromIp(publicIp) }
        return when (result) {
            is Result.Success -> Result.Success(result.value)
            is Result.Failure -> result
        }
    }

}
