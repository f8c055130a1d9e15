package app.datasource

import app.error.withRequestId
import app.error.GVPClientException
import app.error.fromResponse
import kotlinx.coroutines.flow.MutableSharedFlow
import app.logging.GvpClientLogger
import app.result.Result
import app.result.failure
import app.remote.BffService
import authentication.repository.AuthenticationState
import com.fasterxml.jackson.databind.ObjectMapper
import com.melvero.mca.gvpclient.model.bff.BFFErrors
import com.melvero.mca.gvpclient.model.bff.toGVPException
import retrofit2.Response
import mapping2.JacksonJsonMapper
import java.io.IOException

/**
 * Reuses the orchestrator delegate for every call and overrides only the failed-response path, so
 * BFF error bodies can become typed exceptions.
 */
internal class BffErrorDataSource internal constructor(
    service: BffService,
    sessionStatus: MutableSharedFlow<AuthenticationState>,
    checkAuthStatus: suspend () -> Boolean,
    mapper: ObjectMapper
) : OrchestratorNetworkDataSourceDelegateImpl<BffService>(
    service = service,
    sessionStatus = sessionStatus,
    checkAuthStatus = checkAuthStatus,
    mapper = mapper
),BffNetworkDataSource{

    /**
     * Maps an unsuccessful BFF (Backend for Frontend) response into a failed [Result] containing a [GVPClientException].
     *
     * The error body is first parsed as [BFFErrors]; if it yields an exception, that one is returned.
     * Otherwise the exception is built from the response and tagged with the request id.
     *
     * @param T The type of the response body expected from the API call.
     * @receiver The unsuccessful [Response] response from the BFF service.
     * @param requestId The identifier used for logging or tracing the request.
     * @return A failed [Result] with a corresponding [GVPClientException].
     */
    @Throws(IOException::class)
    override fun <T> Response<T>.handleFailedResponse(
        requestId: String
    ): Result<GVPClientException, T> {
        GvpClientLogger.e { "Failing. Url=${raw().request.url}; ErrorBody=${errorBody()}" }
        // A missing error body leaves this null, which skips typed parsing and falls back to the
        // generic exception below.
        val apiErrorsJson = errorBody()?.string()
        // Parsing is lazy and runs only when the result is first read. Nothing here catches a
        // parse failure, so it escapes this method.
        val typedError by lazy { return@lazy if (apiErrorsJson != null) JacksonJsonMapper.fromJson(apiErrorsJson, BFFErrors::class.java) else null }
        val internalErrorFailure by lazy {
            return@lazy if (typedError != null) {
                // A null errors list and a null from toGVPException both end in null, so either
                // case uses the fallback.
                typedError!!.errors?.let {
                    val error = it.toGVPException(code())
                    if (error != null) {
                        return@lazy error
                    } else {
                        null
                    }
                }
            } else {
                null
            }
        }

        if (internalErrorFailure != null) {
            // A typed BFF error is returned as built, without the request id; only the fallback
            // below is tagged with it.
            return failure(internalErrorFailure!!)
        }
        return failure(fromResponse(this).withRequestId(requestId))

    }
}
