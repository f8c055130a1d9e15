/*
 * Fetches an external catchup URL for a content pid by delegating to the related contents
 * repository and returning its result unchanged.
 */
package app.live

import app.result.Result
import app.error.GVPClientException
import app.relatedcontent.RelatedContentsRepository

class RelatedContentsFetcher(private val relatedContentsRepository: RelatedContentsRepository) {

    suspend fun fetchRelatedContents(pid: String): Result<GVPClientException, String> =
        relatedContentsRepository.getExternalCatchupUrl(pid)
}
