/*
 * Contract for registering a BrareLin device and listing the devices behind a public IP, both
 * suspending and returning GVPClientException-typed results.
 */
package brarelin

import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.app.DeviceFromIp
import com.melvero.mca.gvpclient.model.app.BrareLinDevice
import app.result.Result

interface BrareLinRepository {

    suspend fun registerBrareLinDevice(brareLinDevice: BrareLinDevice): Result<GVPClientException, Unit>
    suspend fun getDevicesFromIp(publicIp: String): Result<GVPClientException, List<DeviceFromIp>>
}
