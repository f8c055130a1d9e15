package app.datasource

import app.error.GVPClientException
import arrow.core.Either
import arrow.core.right
import com.melvero.mca.gvpclient.model.app.BrareLinDevice
import com.melvero.mca.gvpclient.model.bff.BFFGetDevicesFromIp

/**
 * ChannelStatusStore members are forwarded to apiGatewayNetworkDateSourceDelegate.
 */
class ApiGatewayBrareLinNetworkDataSourceImpl(
    private val apiGatewayNetworkDateSourceDelegate: ChannelStatusStore
) : BrareLinRepository, ChannelStatusStore by apiGatewayNetworkDateSourceDelegate {
    override suspend fun registerBrareLinDevice(device: BrareLinDevice): Either<GVPClientException, Unit> {
        // Only success or failure matters here: any success value becomes Unit, and errors pass
        // through unchanged.
        val result = executeEmptyRequest { service.registerBrareLin(device.asMap) }
        return when (result) {
            is Either.Right -> Unit.right()
            is Either.Left -> result
        }
    }

    override suspend fun getDevicesFromIp(ipAddress: String): Either<GVPClientException, List<BFFGetDevicesFromIp>> {
        val result = executeRequest { service.getDevicesFromIp(ipAddress) }
        return when (result) {
            is Either.Right -> result.value.right()
            is Either.Left -> result
        }
    }

}
