package app.datasource

import api.BffHomeZoneService
import app.config.withRequestId
import app.error.fromResponse
import arrow.core.left
import com.fasterxml.jackson.databind.ObjectMapper
import com.melvero.mca.gvpclient.model.bff.ApiGatewayError
import com.melvero.mca.gvpclient.model.bff.toGVPException
import events.EventFlow
import authentication.repository.AuthenticationState
import mapping2.JacksonJsonMapper
import retrofit2.Response

/**
 * Uses the inherited delegate behaviour and changes only how failed gateway responses become
 * errors.
 */
internal class ApiGatewayResponseParser(
    service: BffHomeZoneService,
    sessionStatus: EventFlow<AuthenticationState>,
    checkAuthStatus: suspend () -> Boolean,
    mapper: ObjectMapper
) : OrchestratorNetworkDataSourceDelegateImpl<BffHomeZoneService>(service, sessionStatus, checkAuthStatus, mapper),
    RegistrationNetworkDataSource {
    // Prefer the gateway's own error payload, else a generic error built from the response
    override fun <T> Response<T>.handleFailedResponse(requestId: String) =
        errorBody()?.string()?.let {
            // A missing body or one that does not parse as ApiGatewayError falls through to the
            // generic error tagged with the request id.
            val genericError = JacksonJsonMapper.fromJson<ApiGatewayError>(it)
            genericError?.toGVPException(code())?.left()
        }
            ?: withRequestId(fromResponse(), requestId).left()
}
