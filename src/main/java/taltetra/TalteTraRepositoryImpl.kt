/*
 * Implements the category repository by handing the call to the channel category data source, run
 * on the injected dispatcher.
 */
package taltetra

import app.datasource.ChannelCategoryDataSource
import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.CategorySection
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

class TalteTraRepositoryImpl(
    private val networkDataSource: ChannelCategoryDataSource,
    private val ioDispatcher: CoroutineDispatcher,
) : TalteTraRepository,
    KoinComponent {
    override suspend fun getTalteTra(
        channelPid: String,
    ): Result<GVPClientException, List<CategorySection>> {
        // The caller suspends until the data source returns; its Result is passed back unchanged
        // and no exception handling is added here.
        return withContext(ioDispatcher) {
            networkDataSource.getChannelCategories(channelPid)
        }
    }
}
