/*
 * Turns Retrofit calls into Result values for a service R, logging each response and reading its
 * x-request-id header. A successful response first goes through an auth-status check that may emit
 * Unauthenticated on the shared sessionStatus flow. A failed response is handed to the subclass's
 * handleFailedResponse. Coroutine cancellation is rethrown, while any other throwable becomes a
 * "Request not successful" failure. parseItem uses the same ObjectMapper to read a BFFItem from
 * JSON.
 */
package app.datasource

import kotlinx.coroutines.flow.MutableSharedFlow
import retrofit2.Response
import app.service.BaseService
import app.result.Result
import app.error.withRequestId
import app.error.GVPClientException
import app.logging.GvpClientLogger
import authentication.repository.AuthenticationState
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.melvero.mca.gvpclient.model.bff.BFFItem
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

abstract class OrchestratorNetworkDataSourceDelegateImpl<R : BaseService>(
    service: R,
    private val sessionStatus: MutableSharedFlow<AuthenticationState>,
    private val checkAuthStatus: suspend () -> Boolean,
    private val mapper: ObjectMapper,
) : BffNetworkDataSource2<R> {

    override val service: R = service

    /**
     * A 2xx response with no body yields a "Body is null" failure tagged with the request id; only
     * a non-null body becomes a success.
     */
    override suspend fun <T> execute(
        request: suspend () -> Response<T>
    ): Result<GVPClientException, T> = try {
        val response: Response<T> = request()
        GvpClientLogger.instance.v(response.toString(), "ZYX X ResponseEntity:\n")
        // An absent header gives an empty request id rather than null.
        val requestId: String = response.headers()["x-request-id"] ?: ""
        when (response.isSuccessful) {
            true -> {
                // Runs before the body is read; a non-numeric x-op-auth-status header throws here
                // and ends in the catch below as a failure.
                checkAuthStatusAndEmitError(response = response, requestId = requestId)
                when (val body = response.body()) {
                    null -> Result.failure(
                        GVPClientException(throwableMessage = "Body is null").withRequestId(
                            requestId = requestId
                        )
                    )

                    else -> Result.success(body)
                }
            }

            false -> response.handleFailedResponse(requestId = requestId)
        }
    } catch (exception: CancellationException) {
        // Rethrown so that cancelling the calling coroutine is not turned into a failure result.
        throw exception
    } catch (exception: Throwable) {
        GvpClientLogger.instance.e(
            exception.toString(),
            "ZYX X Error: Request not successful"
        )
        Result.failure(GVPClientException(throwableMessage = "Request not successful", throwableCause = exception))
    }

    /**
     * Same flow as execute, but the body is never read, so a 2xx response is a success even with
     * no body.
     */
    override suspend fun executeUnit(
        request: suspend () -> Response<Unit>
    ): Result<GVPClientException, Unit> = try {
        val response = request()
        GvpClientLogger.instance.v(response.toString(), "ZYX X ResponseEntity:\n")
        val requestId = response.headers()["x-request-id"] ?: ""
        when (response.isSuccessful) {
            true -> {
                checkAuthStatusAndEmitError(response = response, requestId = requestId)
                Result.success(Unit)
            }

            false -> response.handleFailedResponse(requestId = requestId)
        }
    } catch (exception: CancellationException) {
        throw exception
    } catch (exception: Throwable) {
        GvpClientLogger.instance.e(
            exception.toString(),
            "ZYX X Error: Request not successful"
        )
        Result.failure(GVPClientException(throwableMessage = "Request not successful", throwableCause = exception))
    }

    /**
     * Gets the non-2xx response and its request id; anything it throws is caught by execute or
     * executeUnit and becomes a failure.
     */
    @Throws(IOException::class)
    abstract fun <T> Response<T>.handleFailedResponse(
        requestId: String,
    ): Result<GVPClientException, T>

    private class BFFItemTypeReference : TypeReference<BFFItem>()

    override fun parseItem(jsonString: String): BFFItem = mapper.readValue(
        jsonString,
        BFFItemTypeReference()
    )

    /**
     * Emits Unauthenticated to sessionStatus whenever the auth check fails; the emit may suspend
     * until the flow accepts it.
     */
    private suspend fun <T> checkAuthStatusAndEmitError(
        response: Response<T>,
        requestId: String,
    ) {
        if (checkAuthStatusIsOk(response = response).not()) {
            sessionStatus.emit(AuthenticationState.Unauthenticated)
            Result.failure<GVPClientException, T>(
                GVPClientException(
                    throwableMessage = "Incorrect Auth status",
                    throwableCode = 11
                ).withRequestId(requestId)
            )
        }
    }

    /**
     * Example: an absent or "0" header returns true without calling checkAuthStatus, while "3"
     * returns whatever checkAuthStatus reports.
     */
    private suspend fun <T> checkAuthStatusIsOk(
        response: Response<T>,
    ): Boolean {
        //We get the auth status of the token, if the authStatus is NOT 0, we need to validate it
        val authStatus = response.headers()["x-op-auth-status"]?.toInt()
        //Check if the auth status is no NULL and different from 0 then we need to validate status to validate session
        if ((authStatus != null) && authStatus != 0) {
            return checkAuthStatus()
        } else {
            return true
        }
    }
}
