/*
 * Intercepts requests whose host appears in the configured base URL and reacts to the JSON
 * StatusCode of each response. For an expired or rejected token it closes the response, renews the
 * token, re-signs the query with the new token and re-enters the same loop with the try count
 * raised by one, so renewals stop after maxRetries. A revoked session is handed to
 * ProfileTokenGuard. Other responses, and every request to a non-matching host, pass through
 * unchanged.
 */
package app.retrofit

import app.catalog5.ProfileTokenGuard
import app.config2.GvpConfigFacade
import app.di2.DravitroQualifiers
import app.profiles2.ProfileRepository
import app.result.Result
import app.session3.GetSessionStateUseCase
import authentication.repository.AuthenticationRepository
import java.io.IOException
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import request.RetryInterceptor

/**
 * Interceptor de errores de las peticiones dravitro:
 * 1) Token expirado/rechazado -> renueva token y firma la request con el token nuevo.
 * 2) Sesion revocada          -> delega en ProfileTokenGuard.
 */
internal class DravitroRetryInterceptor(
) : RetryInterceptor(), KoinComponent {

    private val sessionStore: AuthenticationRepository by inject()
    private val errorParser: ProfileRepository by inject()
    private val requestSigner: RequestSigner by inject(qualifier = DravitroQualifiers.oauthUtilsDelegateQualifier)

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        val isDravitroRequest = isDravitroRequest(originalRequest)

        if (!isDravitroRequest) {
            return chain.proceed(originalRequest)
        }

        return executeWithRetry(chain, originalRequest, 0)
    }

    private fun executeWithRetry(
        chain: Interceptor.Chain,
        request: Request,
        tryCount: Int
    ): Response {
        val response = proceedOnce(chain, request)

        // Renueva el token solo cuando expira o fue rechazado y quedan reintentos
        val shouldRenewToken = (isTokenExpired(response) || isTokenRejected(response))
                && tryCount < maxRetries

        // The discarded response is closed before the chain is used again, so its body and
        // connection are released.
        if (shouldRenewToken) {
            response.close()
            return renewTokenAndRequest(chain, request, tryCount)
        }

        // This check ignores the try count, and the guard's result replaces the closed response.
        if (isSessionRevoked(response)) {
            response.close()
            return ProfileTokenGuard.executeWithProfileCheck(sessionStore, errorParser)
        }

        return response
    }

    private fun proceedOnce(chain: Interceptor.Chain, request: Request): Response =
        chain.retryRequest(request, 0, maxRetries)

    private fun renewTokenAndRequest(
        chain: Interceptor.Chain,
        request: Request,
        tryCount: Int
    ): Response {
        // intercept is synchronous, so the suspend token check blocks the calling thread until it
        // finishes.
        val result = runBlocking {
            sessionStore.checkTokenValid()
        }

        return when (result) {
            is Result.Failure -> {
                // OkHttp reports this to the caller as a network failure, with the failure value
                // as its cause.
                throw IOException("Cannot renew token", result.value)
            }
            is Result.Success -> {
                // The token is read back from the stored session state, not from the check result.
                // If there is no session or no access token, the call ends with an IOException.
                val refreshedSession = get<GetSessionStateUseCase>().getSessionState()
                val newToken = refreshedSession?.accessToken?.token
                    ?: throw IOException("Not stored session")

                val retriedRequest = withRenewedToken(request, newToken)

                executeWithRetry(chain, retriedRequest, tryCount + 1)
            }
        }
    }

    /**
     * Copies the request with all query parameters replaced by a freshly signed set; newBuilder
     * keeps the method, headers and body.
     */
    private fun withRenewedToken(request: Request, token: String): Request {
        val newUrlBuilder = request.url.newBuilder()

        // Quita todos los parámetros de la query; se añaden de nuevo ya firmados
        request.url.queryParameterNames.forEach { name ->
            newUrlBuilder.removeAllQueryParameters(name)
        }

        val params = buildSignedParams(
            request = request,
            resourceUrl = newUrlBuilder.toString().replace(GvpConfigFacade.baseUrl, ""),
            newToken = token
        )

        params.forEach { (key, value) ->
            newUrlBuilder.addQueryParameter(key, value)
        }

        val newUrl = newUrlBuilder.build()

        return request.newBuilder().url(newUrl).build()
    }

    private fun buildSignedParams(
        request: Request,
        resourceUrl: String,
        newToken: String
    ): Map<String, String> {
        val method = request.method

        // oauth* and token parameters are dropped so the signer can add fresh ones, and repeated
        // names keep only their first value.
        val queryParams = request.url.queryParameterNames
            .filterNot { it.startsWith("oauth") || it == "token" }
            .mapNotNull { name ->
                request.url.queryParameter(name)?.let { value -> name to value }
            }
            .toMap()

        return requestSigner.signRequest(
            restCommand = resourceUrl,
            token = when {
                // A token is signed in only if the original query had one, so calls without a
                // token stay without one after the retry.
                request.url.queryParameter("token") != null -> newToken
                else -> null
            },
            baseUrl = GvpConfigFacade.baseUrl,
            consumerKey = GvpConfigFacade.consumerKey,
            consumerSecret = GvpConfigFacade.consumerSecret,
            timestamp = GvpConfigFacade.timestamp(),
            httpMethod = method,
            originalParameters = queryParams
        )
    }

    private fun isTokenExpired(response: Response): Boolean {
        return statusCodeMatches(response, 35)
    }

    private fun isSessionRevoked(response: Response): Boolean {
        return statusCodeMatches(response, 324)
    }

    private fun isTokenRejected(response: Response): Boolean {
        return statusCodeMatches(response, 323)
    }

    /**
     * peekBody reads the whole body without consuming it, so the response can still be returned. A
     * body that isn't a JSON object with an integer StatusCode throws an IOException rather than
     * returning false.
     */
    private fun statusCodeMatches(response: Response, statusCode: Int): Boolean {
        return try {
            val jsonResponse = JSONObject(response.peekBody(Long.MAX_VALUE).string())
            jsonResponse.getInt("StatusCode") == statusCode
        } catch (e: Exception) {
            throw IOException("Cannot parse response body")
        }
    }

    /**
     * A substring test: the host only has to appear anywhere in the base URL text.
     */
    private fun isDravitroRequest(request: Request): Boolean {
        val host = request.url.host
        return GvpConfigFacade.baseUrl.contains(host)
    }
}
