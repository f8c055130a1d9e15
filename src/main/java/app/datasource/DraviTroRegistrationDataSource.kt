/*
 * Implements the device-account calls by resolving a request object through Koin, setting the
 * caller's session and any call-specific details on it inside apply, then suspending on its
 * getData. Every method maps the Right value in the same way: it casts the value to BaseResponse
 * and casts its content to the promised type, which is Boolean for all but getTrustedDevices. A
 * Left error is returned unchanged. No state is kept between calls beyond what get() hands back,
 * so the session and details must be set on the request before getData runs.
 */
package app.datasource

import app.config.Session
import app.error.GVPClientException
import arrow.core.Either
import com.melvero.mca.gvpclient.model.TrustedDevices
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.type.PinType
import com.melvero.mca.gvpclient.model.dravitro.DraviTroActionExecuted
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import registration2.ChangePasswordRequest
import registration2.ChangePinLinkRequest
import registration2.ConfirmTrustedDeviceChallengeRequest
import registration2.GetAllTrustedDevicesRequest
import registration2.ModifyTrustedDeviceRequest
import registration2.RegisterTrustedDeviceRequest
import registration2.RemoveAllTrustedDevicesRequest
import registration2.RemoveTrustedDeviceRequest

/**
 * Each request type is resolved with KoinComponent.get, so every one of them must be registered in
 * the Koin graph; if one is missing, get throws when that method is called.
 */
class DraviTroRegistrationNetworkDataSourceImpl : DeviceAccountService, KoinComponent {

    override suspend fun changePassword(
        gvpSession: Session,
        currentPassword: String?,
        newPassword: String
    ): Either<GVPClientException, Boolean> {
        // A password change is sent as a trusted-device challenge confirmation rather than through
        // ChangePasswordRequest, which changeLockPassword uses.
        val request: ConfirmTrustedDeviceChallengeRequest = get()

        request.apply {
            this.gvpSession = gvpSession
            // orEmpty turns a null current password into an empty string, so the request always
            // gets two non-null values.
            confirmChallenge(currentPassword.orEmpty(), newPassword)
        }
        // If the content of a Right is not a Boolean, the cast throws ClassCastException instead
        // of producing a Left, so callers only see Left for errors that getData reports.
        return when (val result = request.getData()) {
            is Either.Right -> result.map { (it as BaseResponse<*>).content as Boolean }
            is Either.Left -> result
        }
    }

    override suspend fun getTrustedDevices(
        gvpSession: Session
    ): Either<GVPClientException, TrustedDevices> {
        val request: GetAllTrustedDevicesRequest = get()

        request.apply {
            this.gvpSession = gvpSession
        }
        // Here the content must be a TrustedDevices object; no other call in this class casts to
        // it.
        return when (val result = request.getData()) {
            is Either.Right -> result.map { (it as BaseResponse<*>).content as TrustedDevices }
            is Either.Left -> result
        }
    }

    override suspend fun updateDevice(
        gvpSession: Session,
        deviceType: String, deviceId: String, friendlyName: String,
        notificationToken: String, enabled: Boolean
    ): Either<GVPClientException, Boolean> {
        val request: ModifyTrustedDeviceRequest = get()

        request.apply {
            this.gvpSession = gvpSession
            // All five values go through as named arguments, and enabled is the only flag that
            // updateDevice sends and registerDevice does not.
            setTrustedDeviceDetails(
                deviceType = deviceType, deviceId = deviceId, friendlyName = friendlyName,
                notificationToken = notificationToken, enabled = enabled
            )
        }
        return when (val result = request.getData()) {
            is Either.Right -> result.map { (it as BaseResponse<*>).content as Boolean }
            is Either.Left -> result
        }
    }

    override suspend fun changeLockPassword(
        gvpSession: Session,
        password: String,
        newPassword: String
    ): Either<GVPClientException, Boolean> {
        val request: ChangePasswordRequest = get()
        request.apply {
            // The credentials are set before the session here, unlike in the other methods; both
            // assignments still finish before getData is called.
            changePassword(password, newPassword)
            this.gvpSession = gvpSession
        }
        return when (val result = request.getData()) {
            is Either.Right -> result.map { (it as BaseResponse<*>).content as Boolean }
            is Either.Left -> result
        }
    }

    override suspend fun removeTrustedDevice(
        gvpSession: Session,
        deviceType: String,
        deviceId: String
    ): Either<GVPClientException, Boolean> {
        val request: RemoveTrustedDeviceRequest = get()
        request.apply {
            this.gvpSession = gvpSession
            // The device to remove is identified by its type and id pair only; no friendly name or
            // token is needed.
            setTrustedDeviceIds(deviceType, deviceId)
        }
        return when (val result = request.getData()) {
            is Either.Right -> result.map { (it as BaseResponse<*>).content as Boolean }
            is Either.Left -> result
        }
    }

    override suspend fun setPinType(
        gvpSession: Session, pinType: PinType
    ): Either<GVPClientException, Boolean> {
        val request: ChangePinLinkRequest = get()
        request.apply {
            this.gvpSession = gvpSession
            // Inside apply, this one-argument call binds to the request's setPinType, because this
            // class's override takes a session as well; so it is not a recursive call.
            setPinType(pinType)
        }
        return when (val result = request.getData()) {
            is Either.Right -> result.map { (it as BaseResponse<*>).content as Boolean }
            is Either.Left -> result
        }
    }

    override suspend fun logoutAllDevices(
        gvpSession: Session
    ): Either<GVPClientException, Boolean> {
        val request: RemoveAllTrustedDevicesRequest = get()

        request.apply {
            this.gvpSession = gvpSession
        }
        // Unlike the other calls, the content here is a DraviTroActionExecuted, and only its
        // executed flag is returned as the Boolean.
        return when (val result = request.getData()) {
            is Either.Right -> result.map { ((it as BaseResponse<*>).content as DraviTroActionExecuted).executed }
            is Either.Left -> result
        }
    }

    override suspend fun registerDevice(
        gvpSession: Session,
        deviceType: String, deviceId: String,
        friendlyName: String,
        notificationToken: String
    ): Either<GVPClientException, Boolean> {
        val request: RegisterTrustedDeviceRequest = get()

        request.apply {
            this.gvpSession = gvpSession
            // Registration sends the type, id, name and token, but unlike updateDevice it sends no
            // enabled flag.
            setNewDeviceDetails(
                deviceType = deviceType, deviceId = deviceId,
                friendlyName = friendlyName, notificationToken = notificationToken
            )
        }
        return when (val result = request.getData()) {
            is Either.Right -> result.map { (it as BaseResponse<*>).content as Boolean }
            is Either.Left -> result
        }
    }
}
