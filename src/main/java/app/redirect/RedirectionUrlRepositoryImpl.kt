/*
 * Resolves a batch of redirection URLs concurrently after putting the user's playback id in place
 * of a placeholder, and retries once with a renewed id when any result fails with a retryable
 * code. resolveRedirections drives the flow: it rewrites each RedirectionData's url in place,
 * starts one async lookup per item through getUrlsRedirected, and checks the results with
 * hasRetryableError. Every failure path returns a one-item failure list rather than one result per
 * input.
 */
package app.redirect

import com.melvero.mca.gvpclient.model.app.UrlRedirected
import app.datasource.UrlRedirectSource
import app.error.GVPClientException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import app.result.Result
import app.user.UserManager

class RedirectionUrlRepositoryImpl(
    private val redirectionURLNetworkDataSource: UrlRedirectSource,
    private val userRepository: UserManager,
    private val psiPlaceHolder: () -> String,
    private val ioDispatcher: CoroutineDispatcher
) : RedirectionResolver {
    /**
     * Empty input, a missing playback id, a failed renewal, or a retryable error on the second
     * pass each give a single URL_NOT_PROVIDED failure.
     */
    override suspend fun resolveRedirections(urls: List<RedirectionData>): List<Result<GVPClientException, UrlRedirected>> =
        withContext(ioDispatcher) {
            if (urls.isEmpty())
                return@withContext listOf(Result.failure<GVPClientException, UrlRedirected>(GVPClientException(URL_NOT_PROVIDED)))

            // Saved before substitution, because the map below overwrites each item's url and the
            // retry has to apply the renewed id to the untouched text.
            val originalUrls = urls.map { it.url }
            val playbackId = userRepository.getUser()?.playbackId
            var requests: List<RedirectionData> = emptyList()
            if (playbackId != null) {
                requests = urls.map {
                    // This changes the caller's own objects, and psiPlaceHolder is called again
                    // for each item.
                    it.url = it.url.replace(psiPlaceHolder(), playbackId)
                    it
                }
            } else {
                return@withContext listOf(Result.failure<GVPClientException, UrlRedirected>(GVPClientException(URL_NOT_PROVIDED)))
            }
            var results = getUrlsRedirected(this, requests)
            if (!hasRetryableError(results)) return@withContext results

            // Retry once with a renewed playback id
            val renewedPlaybackId = renewPlaybackId()
            // When no renewed id comes back, results keeps its retryable error, so the check below
            // returns the failure list.
            if (renewedPlaybackId == null) {
                listOf(Result.failure<GVPClientException, UrlRedirected>(GVPClientException(URL_NOT_PROVIDED)))
            } else {
                requests = urls.mapIndexed { index, it ->
                    it.url = originalUrls[index].replace(psiPlaceHolder(), renewedPlaybackId)
                    it
                }
                results = getUrlsRedirected(this, requests)
            }
            // The second pass gets no further retry, so any 418 or 403 left here ends the whole
            // batch.
            if (!hasRetryableError(results)) results else listOf(
                Result.failure(GVPClientException(URL_NOT_PROVIDED))
            )
        }

    fun hasRetryableError(listOfResults: List<Result<GVPClientException, UrlRedirected>>): Boolean =
        listOfResults.any { it.isRetryableError() }

    private fun Result<GVPClientException, UrlRedirected>.isRetryableError(): Boolean =
        when (this) {
            is Result.Success -> false
            is Result.Failure -> when (value.throwableCode) {
                    // Only these two codes trigger the retry; a success or any other failure code
                    // does not.
                    ILLEGAL_ARGUMENT_ERROR_CODE, UNAUTHORIZED_ERROR_CODE -> true
                    else -> false
                }
        }

    private suspend fun renewPlaybackId() = userRepository.getUserForcingUpdate(false)?.playbackId

    private suspend fun getRedirectedUrl(
        redirection: String,
        videoId: Long
    ): Result<GVPClientException, UrlRedirected> =
        when (val result =
            redirectionURLNetworkDataSource.resolveRedirect(redirection, videoId)
        ) {
            is Result.Success -> {
                val data = result.value
                // The requested id is written onto the result so that each outcome can be matched
                // to its input.
                data.videoId = videoId
                Result.success(data)
            }

            is Result.Failure -> when (result.value.throwableCode) {
                    // Rebuilt with an empty message so that only the code is kept.
                    ILLEGAL_ARGUMENT_ERROR_CODE -> Result.failure(
                        GVPClientException(
                            "",
                            ILLEGAL_ARGUMENT_ERROR_CODE
                        )
                    )

                    UNAUTHORIZED_ERROR_CODE -> Result.failure(
                        GVPClientException(
                            "",
                            UNAUTHORIZED_ERROR_CODE
                        )
                    )

                    else -> Result.failure(result.value)
                }
        }

    /**
     * Each lookup runs as a child of the caller's scope, and awaitAll returns the results in input
     * order.
     */
    private suspend fun getUrlsRedirected(
        scope: CoroutineScope,
        redirections: List<RedirectionData>
    ): List<Result<GVPClientException, UrlRedirected>> =
        redirections.toList().map { scope.async { getRedirectedUrl(it.url, it.videoId) } }.awaitAll()

    companion object {
        private const val ILLEGAL_ARGUMENT_ERROR_CODE = 418
        private const val UNAUTHORIZED_ERROR_CODE = 403
        private const val URL_NOT_PROVIDED = "Exception URL is not provided"
    }
}
