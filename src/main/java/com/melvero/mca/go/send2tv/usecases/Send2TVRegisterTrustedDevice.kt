/*
 * Registers a Cast receiver as a trusted device for the signed-in user and reports the outcome as
 * a DeviceIdState. invoke runs on the IO dispatcher, builds a per-user device id and tries
 * registration first. A successful registration, or a failure with code 51 or 52, is followed by a
 * modify call with the same type, id and sanitized friendly name, and that call's result decides
 * the final state. Every other failure maps straight to an Error state.
 */
package com.melvero.mca.go.send2tv.usecases

import app.catalog5.FriendlyNameSanitizer
import com.google.android.gms.cast.CastDevice
import com.melvero.mca.go.R
import com.melvero.mca.go.send2tv.utils.interfaces.DeviceIdState
import com.melvero.mca.go.send2tv.utils.interfaces.RegisterTrustedDevice
import app.error.GVPClientException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import app.profiles2.ProfileRepository
import app.registration.RegistrationRepository
import app.resources.getStringWithParams
import app.result.Result
import app.user.UserManager

class Send2TVRegisterTrustedDevice(
    private val userRepository: UserManager,
    private val registrationRepository: RegistrationRepository,
    private val profileRepository: ProfileRepository,
    private val ioDispatcher: CoroutineDispatcher
) : RegisterTrustedDevice, KoinComponent {

    /**
     * Joins the user id and the receiver's id with a hyphen, so user 42 and device "abc" give
     * "42-abc" and the same receiver gets a different id for each user.
     */
    private fun createDeviceId(device: CastDevice, userId: Long): String {
        return "${userId}-${device.deviceId}"
    }

    /**
     * Returns the repository Result unchanged so invoke can branch on the failure code instead of
     * collapsing it into a state here.
     */
    private suspend fun executeRegisterTrustedDevice(device: CastDevice, deviceType: String, deviceId: String, userId: Long): Result<GVPClientException, Boolean> {
        return registrationRepository.registerTrustedDevice(
            deviceType,
            deviceId,
            FriendlyNameSanitizer.sanitizeFriendlyName(device.friendlyName),
            ""
        )
    }

    /**
     * alreadyRegisteredByUser is true only when the caller passes 51, so the success path's
     * default of 0 and code 52 both leave it false. A failed modify gives an Error whose message
     * is null for connection errors and the exception message otherwise.
     */
    private suspend fun executeModifyTrustedDevice(device: CastDevice, deviceType: String, deviceId: String, userId: Long, errorCode: Int = 0): DeviceIdState {
        return registrationRepository.modifyTrustedDevice(
            deviceType,
            deviceId,
            FriendlyNameSanitizer.sanitizeFriendlyName(device.friendlyName),
            "",
            true
        )
            .fold(
                ifSuccess = {
                    DeviceIdState.OnTrustedDevice(
                        userId = userId,
                        trustedDeviceId = deviceId,
                        alreadyRegisteredByUser = errorCode == 51,
                        profileId = profileRepository.getProfileName()
                    )
                },
                ifFailure = { exception ->
                    DeviceIdState.Error(
                        message = if (exception.isConnectionError()) null else exception.message
                    )
                }
            )
    }

    override suspend operator fun invoke(castDevice: CastDevice, deviceType: String): DeviceIdState {
        return withContext(ioDispatcher) {
            // With no user there is no id to build, so the method returns an Error before any
            // repository call.
            val userId = userRepository.getUser()?.id
                ?: return@withContext DeviceIdState.Error(message = "No  user")
            val deviceId = createDeviceId(castDevice, userId)
            // Both branches of the fold end in a DeviceIdState, so success and failure come back
            // through the same return.
            executeRegisterTrustedDevice(castDevice, deviceType, deviceId, userId)
                .fold(
                    ifSuccess = {
                        executeModifyTrustedDevice(castDevice, deviceType, deviceId, userId)
                    },
                    ifFailure = { exception ->
                        processRegisterTrustedDeviceError(exception, castDevice, deviceType, deviceId, userId)
                    }
                )
        }
    }

    private suspend fun processRegisterTrustedDeviceError(
        exception: GVPClientException,
        device: CastDevice,
        deviceType: String,
        deviceId: String,
        userId: Long
    ): DeviceIdState {
        // Only codes 51 and 52 retry through modify, and they pass their code on so the flag in
        // the resulting state can differ.
        return when (exception.throwableCode) {
            50 -> {
                DeviceIdState.Error(message = exception.message)
            }
            51 -> {
                executeModifyTrustedDevice(device, deviceType, deviceId, userId, exception.throwableCode)
            }
            52 -> {
                executeModifyTrustedDevice(device, deviceType, deviceId, userId, exception.throwableCode)
            }
            // Code 400 ignores the exception message and returns a string resource together with a
            // localized message.
            400 -> {
                DeviceIdState.Error(
                    R.string.error_send_channel_domain_max_devices_limit_reached,
                    message = getStringWithParams(R.string.error_send_channel_domain_chromecast_changed)
                )
            }

            else -> {
                // Uses the same connection-error rule as a failed modify, so a connection problem
                // never carries a server message.
                DeviceIdState.Error(
                    message = if (exception.isConnectionError()) null else exception.message
                )
            }
        }
    }
}
