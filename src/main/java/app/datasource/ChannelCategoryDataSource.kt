/*
 * Declares loading a channel's category sections by its pid, with failures reported as
 * GVPClientException.
 */
package app.datasource

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.CategorySection

interface ChannelCategoryDataSource {
    suspend fun getChannelCategories(channelPid: String): Result<GVPClientException, List<CategorySection>>
}
