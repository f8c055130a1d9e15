/*
 * Looks up the devices tied to a public IP by delegating to the repository.
 */
package app.usecase.brarelin

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.DeviceFromIp
import brarelin.BrareLinRepository

class DevicesByIpUseCase(private val brareLinRepository: BrareLinRepository) {

    /**
     * Hands back the repository's Result unchanged and does no checks on publicIp.
     */
    suspend operator fun invoke(
        publicIp: String
    ): Result<GVPClientException, List<DeviceFromIp>> =
        brareLinRepository.getDevicesFromIp(
            publicIp
        )
}
