/*
 * Registers a device for the signed-in user by stamping that user's id on the device and passing
 * it to the repository.
 */
package app.usecase.brarelin

import app.error.GVPClientException
import app.result.Result
import app.user.UserManager
import com.melvero.mca.gvpclient.model.app.BrareLinDevice
import brarelin.BrareLinRepository

class RegisterBrareLinDeviceUseCase(
    private val brareLinRepository: BrareLinRepository,
    private val userRepository: UserManager
) {

    suspend operator fun invoke(
        brareLinDevice: BrareLinDevice
    ): Result<GVPClientException, Unit> {
        // Replaces any userId already set on the caller's object. With no current user, -1 is
        // stored and registration still goes ahead.
        brareLinDevice.userId = userRepository.getUser()?.id ?: -1L
        // Returns the repository's Result as it is.
        return brareLinRepository.registerBrareLinDevice(brareLinDevice)
    }
}
