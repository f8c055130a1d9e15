/*
 * Fetches related content for a list of source pids through the Koin-provided
 * QuadezoRelatedContentApi. The call is wrapped in a one-off paginated request, only its first
 * page is asked for, and each Quadezo item is mapped to a RelatedContent. Failures come back
 * unchanged as the Left of the Either.
 */
package app.datasource

import app.error.GVPClientException
import app.catalog3.QuadezoRelatedContentApi
import app.catalog5.joinCollection
import app.catalog5.normalizeQuery
import app.result.toEither
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.RelatedContent
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoRelatedContent
import com.melvero.mca.gvpclient.model.quadezo.toRelatedContent
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import request.BasePaginatedRequest

class QuadezoRelatedContentNetworkDataSourceImpl : RelatedContentService, KoinComponent {
    override suspend fun getRelatedContent(pids: List<String>): Either<GVPClientException, List<RelatedContent>> {
        val relatedApi = get<QuadezoRelatedContentApi>()
        // An anonymous BasePaginatedRequest supplies fetchResponse; only requestFirstPage is
        // called on it, so items on any later page are never returned.
        val relatedService = object : BasePaginatedRequest<BasePaginatedContent<QuadezoRelatedContent>>() {
            override suspend fun fetchResponse() =
                relatedApi.getExternalCatchupUrl(pids = normalizeQuery("sourcePids", joinCollection(pids)))
        }
        @Suppress("UNCHECKED_CAST")
        val result = relatedService.requestFirstPage().toEither() as Either<GVPClientException, BaseResponse<*>>
        return when (result) {
            is Either.Right -> {
                val response = result.b
                val list = @Suppress("UNCHECKED_CAST")
                        (response.content as BasePaginatedContent<QuadezoRelatedContent>).list
                // mapNotNull drops every item whose conversion yields null, so the list can be
                // shorter than the page, or empty when no item converts.
                val relatedList = list.mapNotNull {
                    it.toRelatedContent()
                }
                Either.Right(relatedList)
            }
            is Either.Left -> result
        }
    }
}
