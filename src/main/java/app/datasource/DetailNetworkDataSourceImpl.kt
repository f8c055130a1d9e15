/*
 * Loads one content's items: a Koin-resolved pager is given the content id, then only its first
 * page is requested.
 */
package app.datasource

import app.data.quadezo.ContentItemPager
import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.quadezo.QuadezoItem
import com.melvero.mca.gvpclient.model.quadezo.baseCompact
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class DetailNetworkDataSourceImpl : KoinComponent, ContentItemsSource {
    override suspend fun getContentItems(contentId: Long): Result<GVPClientException, List<QuadezoItem>> =
        get<ContentItemPager>().run {
            // This must come before requestFirstPage so that the request is made for this content
            // id.
            setContentId(contentId)
            requestFirstPage().map { response ->
                response.content.list.also { it.baseCompact() }
            }
        }
}
