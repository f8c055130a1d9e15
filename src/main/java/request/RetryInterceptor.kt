/*
 * OkHttp interceptor that sends each request and retries it after failures, up to maxRetries
 * times. Before every attempt it checks the ConnectionStatus resolved from Koin and throws
 * NoConnectionException when the connection is not stable. Socket timeouts are not retried but are
 * rethrown as GVPSocketTimeoutException. Any other exception triggers another attempt until the
 * limit raises MaxRetriesConnectionException.
 */
package request

import app.connection.ConnectionStatus
import app.logging.logDebug
import com.melvero.mca.gvpclient.util.network.GVPSocketTimeoutException
import com.melvero.mca.gvpclient.util.network.MaxRetriesConnectionException
import com.melvero.mca.gvpclient.util.network.NoConnectionException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.koin.core.component.KoinComponent
import java.net.SocketTimeoutException

open class RetryInterceptor : Interceptor, KoinComponent {

    var maxRetries: Int = 1

    override fun intercept(chain: Interceptor.Chain): Response {
        logDebug { "intercept" }
        val request = chain.request()
        val modifiedRequest = request.newBuilder()
            .url(request.url)
            .build()
        return chain.retryRequest(request, 0, maxRetries)
    }

    protected open fun Interceptor.Chain.retryRequest(
            request: Request,
            tryCount: Int,
            maxRetries: Int
    ): Response {
        logDebug { "retryRequest: ${request.url}" }
        if (getKoin().get<ConnectionStatus>().isStable.not()) {
            throw NoConnectionException()
        }
        try {
            return proceed(request)
        } catch (socketTimeoutException: SocketTimeoutException) {
            logDebug { "socketTimeoutException: $socketTimeoutException" }
            throw GVPSocketTimeoutException(socketTimeoutException.message ?: "socketTimeoutException")
        } catch (e: Exception) {
            logDebug { "retryRequest: $e" }
            // With maxRetries at 1, attempt 0 fails and retries, then attempt 1 fails and throws,
            // so at most two attempts are made.
            if (tryCount >= maxRetries) {
                throw MaxRetriesConnectionException()
            }
            return retryRequest(request, tryCount + 1, maxRetries)
        }
    }
}
