/*
 * Builds the app's coded client error from a message, an integer code, and an optional cause,
 * description, HTTP status and request name. During construction the cause's exact class can
 * replace the code, so network failures get connection codes even when the caller passed another
 * code. The check helpers then read either throwableCode or httpCode.
 */
package app.error

import app.errors.CodedException
import com.melvero.mca.gvpclient.util.network.GVPSocketTimeoutException
import com.melvero.mca.gvpclient.util.network.MaxRetriesConnectionException
import com.melvero.mca.gvpclient.util.network.NoConnectionException

data class GVPClientException(
    val throwableMessage: String,
    override var throwableCode: Int = NoError,
    private val throwableCause: Throwable? = null,
    private val throwableDescription: String? = null,
    val httpCode: Int? = null,
    val requestName: String? = null,
) : CodedException(throwableMessage, throwableCause, throwableCode) {

    /**
     * Only exact class matches count, not subclasses; for example, a NoConnectionException cause
     * turns any given code into -100001.
     */
    init {
        throwableCause?.javaClass?.let {
            if (it == MaxRetriesConnectionException::class.java || it == GVPSocketTimeoutException::class.java) {
                throwableCode = CantConnectToServer
            }

            if (it == NoConnectionException::class.java) {
                throwableCode = NoInternetConnection
            }
        }
    }

    /** The x-request-id of the response that failed, when there was one. */
    var requestId: String? = null

    /** Replaces the message shown for this error (the recording use cases put the localized text here). */
    fun setErrorMessage(errorMessage: String) { message = errorMessage }

    /**
     * The copy keeps the message, code and cause, while httpCode, requestName and requestId go
     * back to their defaults.
     */
    fun withDescription(throwableDescription: String) =
        GVPClientException(
            throwableMessage,
            throwableCode,
            throwableCause,
            throwableDescription)

    fun isCancellation(): Boolean = throwableCode == CancellationResultCode

    // HTTP status between 400 and 499, both included
    fun isClientError(): Boolean = httpCode in IntRange(400, 499)

    fun isConnectionError(): Boolean =
        throwableCode == NoInternetConnection || throwableCode == CantConnectToServer

    /**
     * The negative codes are set locally; the helpers compare the positive ones against httpCode
     * or throwableCode.
     */
    companion object {
        const val NoError = -100000
        const val NoInternetConnection: Int = -100001
        const val CantConnectToServer: Int = -100002
        const val RequestTimeoutExceeded: Int = -100006

        const val CancellationResultCode: Int = 95

        const val UnauthorizedResultCode: Int = 401

        const val CatchUpMisalignment: Int = 324
    }
}
