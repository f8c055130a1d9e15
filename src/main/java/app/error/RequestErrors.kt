package app.error

import retrofit2.Response

/**
 * The plain forms the request classes (request/Base*Request) call: the message carries the error
 * body as their bodyReader reads it.
 */
fun <T> fromResponse(apiResult: Response<T>, bodyReader: () -> Any? = { apiResult.errorBody() }): GVPClientException =
    GVPClientException("Request not successful HTTP status code: ${apiResult.code()} - error body: ${bodyReader()}", httpCode = apiResult.code())

fun fromException(exception: Exception): GVPClientException = exception.fromException()
