/*
 * Fetches a paginated backend response and, in auto mode, keeps requesting further pages,
 * appending each page's items to the first page's content and returning that as one response.
 * Subclasses supply fetchResponse, and the current offset is exposed through getOffset.
 * requestFirstPage starts at offset zero and follows pagination, while requestPage fetches a
 * single page at the given offset. Both reset the accumulated response and offset first, so
 * overlapping calls on one instance would share that state. HTTP errors, empty bodies, non-success
 * status codes and the caught network exceptions all come back as Result.Failure.
 */
package request

import retrofit2.Response
import app.error.fromException
import app.error.fromResponse
import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.logging.quadezoInfoMessage
import app.logging.quadezoReportResponseProblem
import app.logging.trackGvpSocketTimeoutException
import app.logging.trackMaxRetriesException
import app.logging.trackNoConnectionError
import app.result.Result
import com.melvero.mca.gvpclient.model.common.BasePaginatedContentInterface
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.common.getException
import com.melvero.mca.gvpclient.model.common.isStatusCodeSuccess
import com.melvero.mca.gvpclient.util.network.GVPSocketTimeoutException
import com.melvero.mca.gvpclient.util.network.MaxRetriesConnectionException
import com.melvero.mca.gvpclient.util.network.NoConnectionException
import java.io.IOException
import java.io.UnsupportedEncodingException

/**
 * This class provides the methods to make BL/BE requests using a paginated response.
 */
abstract class BasePaginatedRequest<T> {
    /**
     * Accumulated result: the first successful page becomes this object, and later pages' items
     * are appended to its content list.
     */
    private var quadezoBasePaginatedResponse: BaseResponse<T>? = null
    /**
     * Offset of the page being requested; it is advanced by the content's limit on each
     * auto-paginated step.
     */
    private var offset: Int = 0

    @Throws(UnsupportedEncodingException::class)
    abstract suspend fun fetchResponse(): Response<BaseResponse<T>>

    fun getOffset(): Int = offset

    suspend fun requestFirstPage(): Result<GVPClientException, BaseResponse<T>> {
        quadezoBasePaginatedResponse = null
        offset = 0
        return makeRequestPaginated()
    }

    suspend fun requestPage(offset: Int): Result<GVPClientException, BaseResponse<T>> {
        quadezoBasePaginatedResponse = null
        this.offset = offset
        return makeRequestPaginated(isAutoPaginateEnabled = false)
    }

    /**
     * Each further page is a nested recursive call. A failure on a later page returns that
     * failure, not the pages already merged.
     */
    internal suspend fun makeRequestPaginated(isAutoPaginateEnabled: Boolean = true): Result<GVPClientException, BaseResponse<T>> {
        try {
            val response = fetchResponse()

            // Handle erroneous response
            if (!response.isSuccessful) {
                // The error body is read only inside the lambda handed to the logger.
                GvpClientLogger.instance.quadezoReportResponseProblem(response.code()) {
                    response.errorBody()?.string().orEmpty()
                }
                return Result.Failure(
                    response.fromResponse(),
                )
            }

            // Get content
            val responseContent = response.body() ?: return Result.Failure(
                GVPClientException("Response with empty Body"),
            )

            // A successful HTTP response can still carry a non-success status in its body, and
            // that status becomes the failure here.
            if (!responseContent.isStatusCodeSuccess()) {
                return Result.Failure(
                    responseContent.getException(),
                )
            }

            // Merge response with accumulated response pages
            mergePaginatedResponse(responseContent)

            // Extract new offset and response items
            val quadezoResponseContent = responseContent.content
                as BasePaginatedContentInterface<*>?

            if (isAutoPaginateEnabled &&
                quadezoResponseContent != null &&
                quadezoResponseContent.hasToPaginate(offset)
            ) {
                // The logged body is the current page only, not the accumulated response.
                GvpClientLogger.instance.quadezoInfoMessage(
                    response.body().toString(),
                )
                // Example: at offset 0 with a limit of 20, the next fetch uses offset 20;
                // hasToPaginate decides when to stop.
                offset += quadezoResponseContent.limit

                return makeRequestPaginated()
            } else {
                // Return all paginated response items completed
                val completedResponse = quadezoBasePaginatedResponse
                // On success the merged response from every fetched page is returned, not only the
                // last page.
                if (completedResponse != null) {
                    return Result.Success(completedResponse)
                } else {
                    return Result.Failure<GVPClientException>(
                        GVPClientException(
                            "quadezoBasePaginatedResponse is null",
                        ),
                    )
                }
            }
        } catch (noConnectionException: NoConnectionException) {
            // These three exception types are tracked by the logger before conversion; any other
            // IOException is converted without tracking.
            GvpClientLogger.instance.trackNoConnectionError(noConnectionException)
            return Result.Failure(noConnectionException.fromException())
        } catch (maxRetriesException: MaxRetriesConnectionException) {
            GvpClientLogger.instance.trackMaxRetriesException(maxRetriesException)
            return Result.Failure(maxRetriesException.fromException())
        } catch (gvpSocketTimeoutException: GVPSocketTimeoutException) {
            GvpClientLogger.instance.trackGvpSocketTimeoutException(gvpSocketTimeoutException)
            return Result.Failure(gvpSocketTimeoutException.fromException())
        } catch (exception: IOException) {
            return Result.Failure(exception.fromException())
        }
    }

    /**
     * The first page is kept whole. For later pages only the items are taken, added to the first
     * page's list, so that list must be mutable; their other fields are dropped.
     */
    private fun mergePaginatedResponse(
        newResponse: BaseResponse<T>,
    ) {
        val currentResponsePaginated = quadezoBasePaginatedResponse
        if (currentResponsePaginated == null) {
            quadezoBasePaginatedResponse = newResponse
        } else {
            val quadezoCurrentContent = currentResponsePaginated.content
                as BasePaginatedContentInterface<T>
            val quadezoNewContent = newResponse.content
                as BasePaginatedContentInterface<T>
            quadezoCurrentContent.items.addAll(
                quadezoNewContent.items,
            )
        }
    }
}
