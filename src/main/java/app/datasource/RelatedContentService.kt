/*
 * Declares one suspending lookup that returns related content for a list of pids, or a
 * GVPClientException.
 */
package app.datasource

import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.RelatedContent
import app.error.GVPClientException

/**
 * Interface for fetching related content.
 */
interface RelatedContentService {

    suspend fun getRelatedContent(pids: List<String>): Either<GVPClientException, List<RelatedContent>>
}
