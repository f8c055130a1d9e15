/*
 * Extension helpers that build a GVPClientException from a Retrofit response or a thrown
 * exception, and classify or adjust existing ones.
 */
package app.error

import retrofit2.Response

fun GVPClientException.isUnauthorized(): Boolean = httpCode == GVPClientException.UnauthorizedResultCode

fun GVPClientException.isRetryable(): Boolean = listOf(httpCode, throwableCode).contains(GVPClientException.CatchUpMisalignment)

/**
 * Returns a fresh exception with an empty message, which drops the cause, HTTP status and request
 * id; any other code returns this same instance.
 */
fun GVPClientException.mapTimeoutError(): GVPClientException {
    if (throwableCode == GVPClientException.CantConnectToServer) {
        return GVPClientException("", GVPClientException.RequestTimeoutExceeded)
    }

    return this
}

fun <T> Response<T>.fromResponse(): GVPClientException =
    GVPClientException(formatHttpError(this), httpCode = code())


/**
 * Passing this as the cause lets the init mapping turn known network exception classes into
 * connection codes.
 */
fun Exception.fromException(): GVPClientException {
    val defaultMessage = "Request not successful - $kotlinClassName"
    return GVPClientException(localizedMessage ?: defaultMessage, throwableCause = this)
}


private val Exception.kotlinClassName: String?
    get() {
        return this::class.simpleName
    }

private fun <T> formatHttpError(apiResult: Response<T>): String {
    return "Request not successful HTTP status code: ${apiResult.code()} - error body: ${apiResult.errorBody()?.string()}"
}

/**
 * Changes and returns the same instance instead of making a copy.
 */
fun GVPClientException.withRequestId(requestId: String): GVPClientException {
    return this.also {
        it.requestId = requestId
    }
}
