/*
 * Forwards each request unchanged to BffItemNetworkDataSource: fetchBffItem goes to
 * getBffItemByStatus with relevant and status passed as given, null included, and
 * fetchBffItemByPid goes to getBffItem. No caching, dispatcher switch or error mapping is added.
 */
package app.detail

import app.datasource.BffItemNetworkDataSource
import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.bff.BFFItem

class BffDetailRepositoryImpl(
    private val detailNetworkDataSource: BffItemNetworkDataSource
) : BffDetailRepository {

    override suspend fun fetchBffItem(
        pid: String,
        relevant: String?,
        status: String?
    ): Result<GVPClientException, BFFItem> {
        return detailNetworkDataSource.getBffItemByStatus(
            pid,
            relevant,
            status
        )
    }

    override suspend fun fetchBffItemByPid(pid: String): Result<GVPClientException, BFFItem> {
        return detailNetworkDataSource.getBffItem(pid)
    }

}
