/*
 * Implements RegistrationRepository by pairing each operation with a session. Every method first
 * calls fetchSession, which asks AuthenticationRepository and converts its reply with toResult.
 * Only on Result.Success does it forward session.value and the arguments to one
 * DeviceAccountService call, whose reply is converted with toResult. A Result.Failure from the
 * session step is returned unchanged, and no device-account call is made. removeTrustedDevice,
 * confirmTrustedDeviceChallenge, getAllTrustedDevices and removeAllTrustedDevices wrap this in
 * withContext(ioDispatcher); the other four run in the caller's coroutine context.
 */
package app.registration

import app.datasource.DeviceAccountService
import app.error.GVPClientException
import app.result.Result
import app.result.toResult
import app.config.Session
import authentication.repository.AuthenticationRepository
import com.melvero.mca.gvpclient.model.TrustedDevices
import com.melvero.mca.gvpclient.model.type.PinType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * authenticationRepository is used only by fetchSession, and registrationDataSource receives every
 * device and credential call.
 */
class RegistrationRepositoryImpl(
    private val authenticationRepository: AuthenticationRepository,
    private val registrationDataSource: DeviceAccountService,
    private val ioDispatcher: CoroutineDispatcher
) : RegistrationRepository {

    override suspend fun removeTrustedDevice(
        deviceType: String,
        deviceId: String
    ): Result<GVPClientException, Boolean> {
        // fetchSession runs inside the switched context, so the session lookup and the data source
        // call both happen on ioDispatcher.
        return withContext(ioDispatcher) {
            val session = fetchSession()

            // Example: if fetchSession yields Failure(e), that same Failure(e) is returned and the
            // data source's removeTrustedDevice is never called.
            when (session) {
                is Result.Success -> registrationDataSource.removeTrustedDevice(
                    session.value,
                    deviceType,
                    deviceId
                ).toResult()
                is Result.Failure -> session
            }
        }
    }

    override suspend fun modifyTrustedDevice(
        deviceType: String,
        deviceId: String,
        friendlyName: String,
        notificationToken: String,
        enabled: Boolean
    ): Result<GVPClientException, Boolean> {

        val session = fetchSession()

        // Maps to updateDevice, passing the session, deviceType, deviceId, friendlyName,
        // notificationToken and enabled in that order.
        return when (session) {
            is Result.Success -> registrationDataSource.updateDevice(
                session.value, deviceType, deviceId, friendlyName, notificationToken, enabled
            ).toResult()
            is Result.Failure -> session
        }
    }

    override suspend fun confirmTrustedDeviceChallenge(
        challenge: String,
        friendlyName: String
    ): Result<GVPClientException, Boolean> {

        return withContext(ioDispatcher) {
            val session = fetchSession()

            when (session) {
                is Result.Success -> registrationDataSource.changePassword(
                    session.value,
                    challenge,
                    friendlyName
                ).toResult()
                is Result.Failure -> session
            }
        }
    }

    override suspend fun changePassword(
        password: String,
        newPassword: String
    ): Result<GVPClientException, Boolean> {

        val session = fetchSession()

        // Forwards the current password before the new one to changeLockPassword. Both are
        // Strings, so swapping them would still compile.
        return when (session) {
            is Result.Success -> registrationDataSource.changeLockPassword(
                session.value,
                password,
                newPassword
            ).toResult()
            is Result.Failure -> session
        }
    }

    override suspend fun changePinLink(pinType: PinType): Result<GVPClientException, Boolean> {

        val session = fetchSession()

        // Only the session and pinType reach setPinType.
        return when (session) {
            is Result.Success -> registrationDataSource.setPinType(session.value, pinType).toResult()
            is Result.Failure -> session
        }
    }

    override suspend fun getAllTrustedDevices(): Result<GVPClientException, TrustedDevices> {

        return withContext(ioDispatcher) {
            val session = fetchSession()

            // On success the TrustedDevices value from getTrustedDevices is returned through
            // toResult.
            when (session) {
                is Result.Success -> registrationDataSource.getTrustedDevices(session.value).toResult()
                is Result.Failure -> session
            }
        }
    }

    override suspend fun removeAllTrustedDevices(): Result<GVPClientException, Boolean> {

        return withContext(ioDispatcher) {
            val session = fetchSession()

            // Maps to logoutAllDevices, which receives nothing but the session.
            when (session) {
                is Result.Success -> registrationDataSource.logoutAllDevices(session.value).toResult()
                is Result.Failure -> session
            }
        }
    }

    override suspend fun registerTrustedDevice(
        deviceType: String,
        deviceId: String,
        friendlyName: String,
        notificationToken: String
    ): Result<GVPClientException, Boolean> {

        val session = fetchSession()

        // The four Strings go to registerDevice in the same order the interface declares them,
        // after the session.
        return when (session) {
            is Result.Success -> registrationDataSource.registerDevice(
                session.value,
                deviceType,
                deviceId,
                friendlyName,
                notificationToken
            ).toResult()
            is Result.Failure -> session
        }
    }

    /**
     * Public but not declared in RegistrationRepository. Each call queries
     * authenticationRepository again, because this class keeps no session field.
     */
    suspend fun fetchSession(): Result<GVPClientException, Session> {
        return authenticationRepository.fetchSession().toResult()
    }
}
