/*
 * Runs the single request that a subclass supplies through fetchResponse and turns its outcome
 * into an Either. Success yields the response body. An empty body, a failing status code in the
 * body, a failed HTTP response, or one of the caught connection and IO exceptions becomes a
 * GVPClientException.
 */
package request

import arrow.core.Either
import arrow.core.left
import arrow.core.right
import app.error.GVPClientException
import app.error.fromException
import app.error.fromResponse
import app.logging.logDebug
import retrofit2.Response
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.common.getException
import com.melvero.mca.gvpclient.model.common.isStatusCodeSuccess
import com.melvero.mca.gvpclient.util.network.GVPSocketTimeoutException
import com.melvero.mca.gvpclient.util.network.MaxRetriesConnectionException
import com.melvero.mca.gvpclient.util.network.NoConnectionException
import java.io.IOException
import java.io.UnsupportedEncodingException

abstract class BaseRequest<T> {

    /**
     * UnsupportedEncodingException is an IOException, so getData catches it in its last branch.
     */
    @Throws(UnsupportedEncodingException::class)
    abstract suspend fun fetchResponse(): Response<BaseResponse<T>>

    suspend fun getData(): Either<GVPClientException, BaseResponse<T>> {
        logDebug { "getData" }
        try {
            val response = fetchResponse()

            if (response.isSuccessful()) {
                response.body()
                    ?.let {
                        logDebug { "Response request to: ${response.body()} success ${response.isSuccessful()}" }
                        // A successful HTTP response whose body reports a failing status code
                        // becomes that body's exception.
                        return if (it.isStatusCodeSuccess()) it.right() else it.getException()
                            .left()
                    }
                // Reached only when the HTTP call succeeded but the body is null.
                return GVPClientException("Response with empty Body").left()
            } else {
                logDebug { "Response request to: ${response.raw()} error: ${response.message()} return ${response.code()}" }
                // Non-successful HTTP responses are mapped by fromResponse, with the error body
                // handed over through bodyReader.
                return fromResponse(
                    response,
                    bodyReader = {
                        response.errorBody()
                    }
                )
                    .left()
            }
        } catch (noConnectionException: NoConnectionException) {
            logDebug { noConnectionException.toString() }
            return fromException(
                noConnectionException
            )
                .left()
        } catch (maxRetriesConnectionException: MaxRetriesConnectionException) {
            logDebug { maxRetriesConnectionException.toString() }
            return fromException(
                maxRetriesConnectionException
            )
                .left()
        } catch (socketTimeout: GVPSocketTimeoutException) {
            logDebug { socketTimeout.toString() }
            return fromException(
                socketTimeout
            )
                .left()
        } catch (e: IOException) {
            // Any other IO failure, including encoding errors from fetchResponse, is logged by its
            // message and mapped.
            logDebug { e.localizedMessage }
            return fromException(e).left()
        }
    }
}
