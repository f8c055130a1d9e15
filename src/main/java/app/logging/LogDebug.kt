package app.logging

import app.log.TaggedLogger

/**
 * Debug line through the GVP client's logger; the message is built only when a tree is planted.
 */
fun logDebug(message: () -> Any?) = GvpClientLogger.d(message)

/**
 * The paginated catalogue requests' reports (request/BasePaginatedRequest): a failed page with its
 * HTTP code and error body, a page's content, and the connection failures.
 */
inline fun TaggedLogger.quadezoReportResponseProblem(httpCode: Int, body: () -> String) =
    w { "Quadezo response not successful, HTTP $httpCode: ${body()}" }

fun TaggedLogger.quadezoInfoMessage(message: String) = i(message)

fun TaggedLogger.trackNoConnectionError(exception: Exception) = e(exception, "No connection")

fun TaggedLogger.trackMaxRetriesException(exception: Exception) = e(exception, "Max retries reached")

fun TaggedLogger.trackGvpSocketTimeoutException(exception: Exception) = e(exception, "Socket timeout")
