/*
 * Loads content items for a content id by calling ContentItemsSource.getContentItems inside
 * withContext on the injected dispatcher. The caller's coroutine suspends while the call runs
 * there, and the data source's Result is returned as is.
 */
package app.detail

import app.datasource.ContentItemsSource
import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.quadezo.QuadezoItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class DetailRepositoryImpl(
    private val detailNetworkDataSource: ContentItemsSource,
    private val ioDispatcher: CoroutineDispatcher
) : DetailRepository {
    override suspend fun getContentPid(contentId: Long): Result<GVPClientException,List<QuadezoItem>> {
        return withContext(ioDispatcher) {
            detailNetworkDataSource.getContentItems(contentId = contentId)
        }
    }
}
