/*
 * Fetches related content through RelatedContentService on the injected I/O dispatcher and wraps
 * each response as a Result. getExternalCatchupUrl requests a single pid and narrows the returned
 * list to one public URL via findPublicUrl. getContentRelatedInfo returns the converted list
 * unchanged.
 */
package app.relatedcontent

import app.datasource.RelatedContentService
import app.error.GVPClientException
import app.result.Result
import app.result.toResult
import com.melvero.mca.gvpclient.model.app.PublicUrlRelatedContent
import com.melvero.mca.gvpclient.model.app.RelatedContent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class RelatedContentsRepositoryImpl(private val networkDataSource: RelatedContentService,
                                    private val ioDispatcher: CoroutineDispatcher) : RelatedContentsRepository {

    // Prefers the device URL over the default URL of the public-URL content matching the pid.
    private fun findPublicUrl(contentList: List<RelatedContent>, pid: String?): String? {
        if (contentList.isNullOrEmpty()) return null

         // The first public-URL item whose sourcePid equals pid and which has a non-empty URL is
         // used; matching items with both URLs empty are skipped.
         val contentRelated = contentList.firstOrNull {
             it is PublicUrlRelatedContent && pid == it.sourcePid &&
                 (!it.deviceUrl.isNullOrEmpty() || !it.defaultUrl.isNullOrEmpty())
         }

        // The cast is sound because the filter above only accepts PublicUrlRelatedContent.
        contentRelated?.let {
            val publicUrlContent = it as PublicUrlRelatedContent
            if (!publicUrlContent.deviceUrl.isNullOrEmpty()) {
                return publicUrlContent.deviceUrl
            }
            if (!publicUrlContent.defaultUrl.isNullOrEmpty()) {
                return publicUrlContent.defaultUrl
            }
        }
        // Reached when no item passed the filter.
        return null
    }

    override suspend fun getExternalCatchupUrl(pid: String): Result<GVPClientException, String> =
        withContext(ioDispatcher) {
            // A failed conversion is returned as is, and a success is searched for the pid's
            // public URL.
            when (val response = networkDataSource.getRelatedContent(listOf(pid)).toResult()) {
                is Result.Success -> {
                    // A success with no usable URL becomes a failure with the message "No related
                    // content".
                    return@withContext findPublicUrl(response.value, pid)?.let {
                        Result.EitherFactory.success(it)
                    } ?: Result.EitherFactory.failure(GVPClientException("No related content"))
                }
                is Result.Failure -> {
                    return@withContext response
                }
            }
        }

    override suspend fun getContentRelatedInfo(pids: List<String>): Result<GVPClientException, List<RelatedContent>> =
        withContext(ioDispatcher) {
            // No filtering is applied, so the converted list, or its failure, is passed back
            // directly.
            networkDataSource.getRelatedContent(pids).toResult()
        }

}
