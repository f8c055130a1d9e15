package app.datasource

import app.error.GVPClientException
import app.datasource.RelatedContentService
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.RelatedContent
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoRelatedContent
import com.melvero.mca.gvpclient.model.quadezo.toRelatedContent
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Fetches related content for the given pids and converts each returned item to RelatedContent.
 */
class QuadezoRelatedContentNetworkDataSourceImpl : RelatedContentNetworkDataSource, KoinComponent {
    override suspend fun getRelatedContents(pids: List<String>): Either<GVPClientException, List<RelatedContent>> {
        val relatedService = get<RelatedContentService>()
        // The cast is unchecked because of type erasure, so a mismatched type is not caught here.
        @Suppress("UNCHECKED_CAST")
        val result = relatedService.makeRequestPaginated(pids = pids) as Either<GVPClientException, BaseResponse<*>>
        return when (result) {
            is Either.Right -> {
                val response = result.b
                val list = @Suppress("UNCHECKED_CAST")
                        (response.content as BasePaginatedContent<QuadezoRelatedContent>).list
                // Items whose conversion gives null are dropped, so the list can be shorter than
                // the page; an empty page gives an empty Right.
                val relatedList = list.mapNotNull {
                    it.toRelatedContent()
                }
                Either.Right(relatedList)
            }
            is Either.Left -> result
        }
    }
}
