package app.player.usecase

/**
 * Represents the various types of errors that can occur during parental PIN operations.
 * This sealed class provides a structured way to handle different error scenarios
 * in parental controls.
 */
sealed class PinError {
    /**
     * Error that occurs when fetching the current user fails.
     * This is an object since it doesn't need additional context - the error itself is self-explanatory.
     */
    data object CurrentUserError : PinError()

    /**
     * Error specific to GVPClient operations.
     * @property exception The GVPClientException that represents the specific error that occurred
     */
    data class GVPClientException(val exception: app.error.GVPClientException) : PinError()

    /**
     * Error that occurs during PIN verification.
     * @property exception The GVPClientException encountered during PIN verification
     * @property requestName The name of the request that failed
     */
    data class CheckPinError(val exception: app.error.GVPClientException?, val requestName: String?) : PinError()
}
