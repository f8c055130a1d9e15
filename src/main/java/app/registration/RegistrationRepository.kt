/*
 * Declares suspend operations for trusted devices, passwords and PIN type, each returning a Result
 * that carries either a GVPClientException or the value. No method takes a session, so an
 * implementation has to supply one itself.
 */
package app.registration

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.TrustedDevices
import com.melvero.mca.gvpclient.model.type.PinType

interface RegistrationRepository {

    /**
     * Success holds a Boolean, while a failure arrives as a GVPClientException inside the Result.
     */
    suspend fun removeTrustedDevice(
        deviceType: String,
        deviceId: String
    ): Result<GVPClientException, Boolean>

    suspend fun modifyTrustedDevice(
        deviceType: String,
        deviceId: String,
        friendlyName: String,
        notificationToken: String,
        enabled: Boolean
    ): Result<GVPClientException, Boolean>

    suspend fun confirmTrustedDeviceChallenge(
        challenge: String,
        friendlyName: String
    ): Result<GVPClientException, Boolean>

    suspend fun changePassword(
        password: String,
        newPassword: String
    ): Result<GVPClientException, Boolean>

    suspend fun changePinLink(
        pinType: PinType
    ): Result<GVPClientException, Boolean>

    /**
     * This is the only operation whose success value is TrustedDevices rather than a Boolean.
     */
    suspend fun getAllTrustedDevices(): Result<GVPClientException, TrustedDevices>

    /**
     * Takes no arguments, so its scope comes from the session alone.
     */
    suspend fun removeAllTrustedDevices(): Result<GVPClientException, Boolean>

    suspend fun registerTrustedDevice(
        deviceType: String,
        deviceId: String,
        friendlyName: String,
        notificationToken: String
    ): Result<GVPClientException, Boolean>
}
