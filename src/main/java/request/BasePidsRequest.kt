/*
 * Fetches a BaseResponse for a list of pids, either in one request or, once the list reaches
 * batchSize and batching is enabled, in one request per chunk whose results are merged. Subclasses
 * supply fetchResponse for a given pid list. getData chooses the path and calls makeRequest for
 * each chunk, and mergeResponse folds each successful chunk into basePidsResponse. The pids must
 * be set before getData is called.
 */
package request

import app.catalog3.CatalogDefaults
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

abstract class BasePidsRequest<T> {

    /**
     * Used both as the chunk size and as the threshold at which shouldBatch starts batching.
     */
    open val batchSize = CatalogDefaults.batchSize
    open val enabled = true

    lateinit var pidsList: List<String>

    var pids: List<String>
        get() = pidsList
        set(pids) {
            pidsList = pids
        }

    /**
     * Holds the merged result of a batched call; only the first successful chunk assigns it.
     */
    lateinit var basePidsResponse: BaseResponse<T>

    private var hasMergedChunk = false

    // Keeps the first response and appends the list content of the following ones to it
    private fun mergeResponse(response: BaseResponse<T>) {
        if (!hasMergedChunk) {
            basePidsResponse = response
            hasMergedChunk = true
            return
        }
        // Content is appended only when both contents are ArrayLists; otherwise the later chunk's
        // content is not added to the result.
        if (response.content is ArrayList<*> && basePidsResponse.content is ArrayList<*>) {
            @Suppress("UNCHECKED_CAST")
            val basePidsResponseContent = basePidsResponse.content as ArrayList<T>

            @Suppress("UNCHECKED_CAST")
            val responseContent = response.content as ArrayList<T>
            basePidsResponseContent.addAll(responseContent)
        }
    }

    abstract suspend fun fetchResponse(pids: List<String>): Response<BaseResponse<T>>

    suspend fun getData(): Either<GVPClientException, BaseResponse<T>> {
        if(!shouldBatch()){
            return makeRequest(pids)
        }
        // Reset so that a repeated call replaces the previous merged response instead of appending
        // to it.
        hasMergedChunk = false
        for(pids in chunkPids()){
            val either = makeRequest(pids)
            either.fold(
                {
                    // The first failing chunk ends the call with its error, and chunks merged so
                    // far are not returned.
                    return either
                },
                {
                    mergeResponse(it)
                }
            )
        }
        return basePidsResponse.right()
    }

    fun shouldBatch(): Boolean {
        // Example with a batch size of 50: 49 pids go out as a single request, 50 pids are batched
        // into one chunk, and 120 give chunks of 50, 50 and 20.
        return pids.size >= batchSize && enabled
    }

    fun chunkPids(): List<List<String>> {
        return pids.chunked(batchSize)
    }


    internal suspend fun makeRequest(pids: List<String>): Either<GVPClientException, BaseResponse<T>> {
        try {
            val response = fetchResponse(pids)

            if (response.isSuccessful()) {
                response.body()
                    ?.let {
                        // An HTTP success can still carry a failing status code in the body, which
                        // is turned into that body's exception.
                        return if (it.isStatusCodeSuccess()) it.right() else it.getException()
                            .left()
                    }
                return GVPClientException("makeRequest with empty Body").left()
            } else {
                logDebug { "Response request to: ${response.raw()} error: ${response.message()} return ${response.code()}" }
                return fromResponse(
                    response,
                    bodyReader = {
                        response.errorBody()?.string()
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
            // Other IO failures are mapped without being logged.
            return fromException(e).left()
        }
    }
}
