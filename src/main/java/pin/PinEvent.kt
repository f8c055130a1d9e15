package pin

import com.melvero.mca.gvpclient.model.AccessToken

/**
 * Class that represents a Pin event
 */
sealed class PinEvent {
    /**
     * Event type used to indicate that an access token has been received
     * @param accessToken the received access token
     */
    class TokenReceived(val accessToken: AccessToken) : PinEvent()

    /**
     * Event type used to indicate that a user password has been accepted
     */
    data object ValidUserPassword : PinEvent()

    /**
     * Event type used to indicate that a pin change by call center has been requested
     */
    data object ChangePinByCallCenter : PinEvent()

    /**
     * Event type used to indicate that a pin reset by email succeeded
     */
    data object ResetPinByMailSuccess : PinEvent()

    /**
     * Event type used to indicate that a pin reset by user password has been requested
     */
    data object ResetPinByUserPassword : PinEvent()

    /**
     * Event type used to indicate that a pin reset by credentials has been requested
     */
    data object ResetPinByCredentials : PinEvent()

    /**
     * Event type to indicate an error happened while resetting the pin by email
     */
    data object ResetPinByMailError : PinEvent()

    /**
     * Event type to indicate an error happened while resetting pin
     * @param errorMsg the error message
     */
    class ResetPinError(val errorMsg: String) : PinEvent()

    /**
     * Event type to indicate an error happened while changing pin
     * @param errorMsg the error message
     */
    class ChangePinError(val errorMsg: String) : PinEvent()

    /**
     * Event type to indicate an error happened while logging in
     * @param errorLoginMsg the login error message
     */
    class LoginError(val errorLoginMsg: String) : PinEvent()

    /**
     * Event that indicates whether the second partition is enabled
     * @param isSecondPartitionEnabled true if the second partition is enabled
     */
    class SecondPartitionChanged(val isSecondPartitionEnabled: Boolean) : PinEvent()
}
