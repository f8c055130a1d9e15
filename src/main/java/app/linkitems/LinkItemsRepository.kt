/*
 * Declares a source of links per channel id: getWeldaRa streams either a map of link lists or a
 * GVPClientException, plus a reset operation.
 */
package app.linkitems

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.Link
import kotlinx.coroutines.flow.Flow

interface LinkItemsRepository {

    fun getWeldaRa(
        channelIds: List<Long>,
        rootChannelId: Long,
        limit: Int,
        user: User?
    ): Flow<Result<GVPClientException, Map<Long, List<Link>>>>

    fun reset()
}
