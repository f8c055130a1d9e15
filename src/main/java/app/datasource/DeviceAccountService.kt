/*
 * Declares suspending account operations for trusted devices, passwords, PIN type and logging out
 * of all devices. Each takes a Session and returns either a GVPClientException or a value, which
 * is a Boolean for all but getTrustedDevices.
 */
package app.datasource

import arrow.core.Either
import com.melvero.mca.gvpclient.model.TrustedDevices
import com.melvero.mca.gvpclient.model.type.PinType
import app.config.Session
import app.error.GVPClientException

/**
 * Service interface for managing account security, devices, and PIN settings.
 */
interface DeviceAccountService {
    suspend fun getTrustedDevices(gvpSession: Session): Either<GVPClientException, TrustedDevices>
    suspend fun registerDevice(gvpSession: Session, deviceType: String, deviceId: String, friendlyName: String, notificationToken: String): Either<GVPClientException, Boolean>
    /**
     * Takes the same device fields as registerDevice, plus an enabled flag.
     */
    suspend fun updateDevice(gvpSession: Session, deviceType: String, deviceId: String, friendlyName: String, notificationToken: String, enabled: Boolean): Either<GVPClientException, Boolean>
    suspend fun removeTrustedDevice(gvpSession: Session, deviceType: String, deviceId: String): Either<GVPClientException, Boolean>

    /**
     * currentPassword is nullable here, unlike the password argument of changeLockPassword.
     */
    suspend fun changePassword(gvpSession: Session, currentPassword: String?, newPassword: String): Either<GVPClientException, Boolean>
    suspend fun changeLockPassword(gvpSession: Session, password: String, newPassword: String): Either<GVPClientException, Boolean>
    suspend fun setPinType(gvpSession: Session, pinType: PinType): Either<GVPClientException, Boolean>

    suspend fun logoutAllDevices(gvpSession: Session): Either<GVPClientException, Boolean>
}
