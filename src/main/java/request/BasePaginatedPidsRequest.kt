/*
 * Fetches content for a list of pids page by page and either gathers all pages into one response
 * or streams each page as a flow. Subclasses supply the pids and `requestPage`; this class drives
 * the loop, advancing `offset` by each page's limit while the content says more pages remain. When
 * pids reach `limit` and pagination is enabled, they are split into batches that are paged one
 * after another. `accumulatedResponse`, `pidsResponse` and `offset` are shared state that the
 * entry points reset before each run or batch.
 */
package request

import com.melvero.mca.gvpclient.model.common.BasePaginatedContentInterface
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.common.getException
import com.melvero.mca.gvpclient.model.common.isStatusCodeSuccess
import com.melvero.mca.gvpclient.util.network.GVPSocketTimeoutException
import com.melvero.mca.gvpclient.util.network.MaxRetriesConnectionException
import com.melvero.mca.gvpclient.util.network.NoConnectionException
import config.PaginationDefaults
import app.error.GVPClientException
import app.error.fromException
import app.error.fromResponse
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import app.logging.GvpClientLogger
import retrofit2.Response
import app.result.Result

abstract class BasePaginatedPidsRequest<T> {

    abstract val pids: List<String>

    /**
     * Holds the first successful page of the current run; later pages append their items into its
     * content.
     */
    private var accumulatedResponse: BaseResponse<T>? = null
    /**
     * Combined result across pid batches; it is only read after the first batch has assigned it.
     */
    private lateinit var pidsResponse: BaseResponse<T>

    /**
     * Starts at 0 for each run or batch, and grows by the response's `limit` after each page that
     * still has more to fetch.
     */
    var offset: Int = 0
        private set

    open val isPaginationEnabled: Boolean = true
    open val limit: Int = PaginationDefaults.pageSize

    abstract suspend fun requestPage(pids: List<String>): Response<BaseResponse<T>>

    /**
     * The content must implement `BasePaginatedContentInterface`, otherwise the cast throws
     * `ClassCastException`.
     */
    private fun appendContent(response: BaseResponse<T>) {
        if (accumulatedResponse == null) {
            accumulatedResponse = response
        } else {
            (accumulatedResponse?.content as BasePaginatedContentInterface<T>).apply {
                items.addAll((response.content as BasePaginatedContentInterface<T>).items)
            }
        }
    }

    private fun mergePidsResponse(response: BaseResponse<T>) {
        if (!::pidsResponse.isInitialized) {
            pidsResponse = response
        } else {
            // When either content is not paginated, the later batch's items are not added.
            if (response.content is BasePaginatedContentInterface<*> && pidsResponse.content is BasePaginatedContentInterface<*>) {
                (pidsResponse.content as BasePaginatedContentInterface<T>).items.addAll(
                    (response.content as BasePaginatedContentInterface<T>).items
                )
            }
        }
    }

    /**
     * Recurses once per page, and the last call returns the accumulator. For example, with a page
     * limit of 20 and 50 items, offset goes 0, 20, 40 across three calls.
     */
    internal suspend fun makeRequestPaginated(pids: List<String>): Result<GVPClientException, BaseResponse<T>> {
        return try {
            val apiResult = requestPage(pids)
            if (!apiResult.isSuccessful) {
                // The error body is closed before building the failure so its connection is
                // released.
                apiResult.errorBody()?.close()
                return Result.Failure(fromResponse(apiResult))
            }
            val response = apiResult.body() ?: return Result.Failure(GVPClientException("Response with empty Body"))
            if (!response.isStatusCodeSuccess()) {
                return Result.Failure(response.getException())
            } else {
                appendContent(response)
            }
            // The check uses the offset before it is advanced, so it asks whether pages remain
            // beyond the one just received.
            if ((response.content as BasePaginatedContentInterface<T>).hasToPaginate(offset)) {
                GvpClientLogger.instance.d("" + apiResult.body())
                offset += (response.content as BasePaginatedContentInterface<T>).limit
                makeRequestPaginated(pids)
            } else {
                // `accumulatedResponse` is set by `appendContent` above on every successful path,
                // so this returns the merged pages.
                accumulatedResponse?.let { Result.Success(it) }
                    ?: Result.left(GVPClientException("quadezoBasePaginatedResponse is null"))
            }
        } catch (noConnectionException: NoConnectionException) {
            Result.Failure(noConnectionException.fromException())
        } catch (maxRetriesConnectionException: MaxRetriesConnectionException) {
            Result.Failure(maxRetriesConnectionException.fromException())
        } catch (gvpSocketTimeoutException: GVPSocketTimeoutException) {
            Result.Failure(gvpSocketTimeoutException.fromException())
        } catch (ioException: IOException) {
            Result.Failure(ioException.fromException())
        }
    }

    suspend fun getDataPaginated(): Result<GVPClientException, BaseResponse<T>> {
        return if (!hasMorePids()) {
            accumulatedResponse = null
            offset = 0
            makeRequestPaginated(pids)
        } else {
            // For example, 45 pids with limit 20 give batches of 20, 20 and 5, each paged from
            // offset 0. The first failure returns at once and drops the batches already merged.
            getPidBatches().forEachIndexed { index, batch ->
                accumulatedResponse = null
                offset = 0
                when (val response = makeRequestPaginated(batch)) {
                    is Result.Success -> if (index == 0) pidsResponse = response.value else mergePidsResponse(response.value)
                    is Result.Failure -> return response
                }
            }
            Result.right(pidsResponse)
        }
    }

    fun getDataPaginatedFlow(): Flow<BaseResponse<T>> {
        // These resets run when the flow is created, not each time it is collected.
        accumulatedResponse = null
        offset = 0
        return flow {
            if (!hasMorePids()) {
                makeRequestPaginatedFlow(pids)
            } else {
                getPidBatches().forEach { batch ->
                    offset = 0
                    makeRequestPaginatedFlow(batch)
                }
            }
        }
    }

    private suspend fun FlowCollector<BaseResponse<T>>.makeRequestPaginatedFlow(pids: List<String>) {
        try {
            val apiResult = requestPage(pids)
            if (!apiResult.isSuccessful) {
                apiResult.errorBody()?.close()
                throw fromResponse(apiResult)
            }
            val response = apiResult.body() ?: return
            if (!response.isStatusCodeSuccess()) {
                throw response.getException()
            }
            // The page is emitted before the next one is requested, so collectors see pages as
            // they arrive and nothing is accumulated.
            emit(response)
            // The offset is advanced only after a page says more remain. A null body returns
            // early, ending paging for that batch without emitting anything.
            if ((response.content as BasePaginatedContentInterface<T>).hasToPaginate(offset)) {
                offset += (response.content as BasePaginatedContentInterface<T>).limit
                makeRequestPaginatedFlow(pids)
            }
        } catch (noConnectionException: NoConnectionException) {
            // Connection errors end the flow with the mapped exception
            throw noConnectionException.fromException()
        } catch (maxRetriesConnectionException: MaxRetriesConnectionException) {
            throw maxRetriesConnectionException.fromException()
        } catch (gvpSocketTimeoutException: GVPSocketTimeoutException) {
            throw gvpSocketTimeoutException.fromException()
        } catch (ioException: IOException) {
            throw ioException.fromException()
        }
    }

    // Pids are requested in batches of [limit] once there are at least that many
    fun hasMorePids(): Boolean =
        pids.size >= limit && isPaginationEnabled

    /**
     * The last batch holds the remainder and may be shorter than `limit`.
     */
    fun getPidBatches(): List<List<String>> =
        pids.chunked(limit)
}
