/*
 * Turns failed gateway responses into typed failures. The error body is read and parsed as an
 * ApiGatewayError, then converted with the HTTP status code. If the body is absent, fails to parse
 * or yields no exception, the fallback is a generic error built from the response and tagged with
 * the request id.
 */
package app.datasource

import api.BffHomeZoneService
import app.error.withRequestId
import app.error.fromResponse
import app.error.GVPClientException
import app.result.Result
import app.result.failure
import com.fasterxml.jackson.databind.ObjectMapper
import com.melvero.mca.gvpclient.model.bff.ApiGatewayError
import com.melvero.mca.gvpclient.model.bff.toGVPException
import kotlinx.coroutines.flow.MutableSharedFlow
import authentication.repository.AuthenticationState
import mapping2.JacksonJsonMapper
import retrofit2.Response

internal class ApiGatewayResponseParser(
    service: BffHomeZoneService,
    sessionStatus: MutableSharedFlow<AuthenticationState>,
    checkAuthStatus: suspend () -> Boolean,
    mapper: ObjectMapper
) : OrchestratorNetworkDataSourceDelegateImpl<BffHomeZoneService>(service, sessionStatus, checkAuthStatus, mapper),
    RegistrationNetworkDataSource {
    // Prefer the gateway's own error payload, else a generic error built from the response
    override fun <T> Response<T>.handleFailedResponse(requestId: String): Result<GVPClientException, T> =
        errorBody()?.string()?.let {
            val genericError = JacksonJsonMapper.fromJson(it, ApiGatewayError::class.java)
            // The HTTP status code is passed in, so the converted exception carries the same code
            // the failed response had.
            genericError?.toGVPException(code())?.let { error -> failure<GVPClientException, T>(error) }
        }
            ?: failure(fromResponse().withRequestId(requestId))
}
