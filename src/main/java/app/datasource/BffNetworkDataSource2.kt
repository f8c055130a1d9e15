package app.datasource

import retrofit2.Response
import app.error.GVPClientException
import app.result.Result
import app.service.BaseService
import com.melvero.mca.gvpclient.model.bff.BFFItem

/**
 * Generic over the service type so that execute blocks can call endpoints of R directly. Failures
 * come back in the Result as GVPClientException.
 */
interface BffNetworkDataSource2<R : BaseService> {

    /**
     * The service to execute   the HTTP call.
     */
    val service: R

    /**
     * Provides a concrete [Result] of generic type [T].
     * The [request] is the API request that will be going to be executed.
     * @return A [Result] containing exception data or [T] value.
     */
    suspend fun <T> execute(
        request: suspend () -> Response<T>
    ): Result<GVPClientException, T>

    /**
     * Executes a Unit function and then maps the result into a [Result] instance.
     * @return [Result] with the status of the call instead of the actual value.
     */
    suspend fun executeUnit(
        request: suspend () -> Response<Unit>
    ): Result<GVPClientException, Unit>

    /**
     * Converts the json string into an internal [BFFItem].
     * @param jsonString The string containing a BFFItem already deserialized.
     * @return The BFFItem contained inside the [jsonString].
     */
    fun parseItem(jsonString: String): BFFItem
}

/** The service, as the data sources built on this one call it: `getService()`. */
fun <R : BaseService> BffNetworkDataSource2<R>.getService(): R = service
