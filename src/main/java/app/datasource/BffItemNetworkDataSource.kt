package app.datasource

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.bff.BFFItem

interface BffItemNetworkDataSource {

    /**
     * Either filter may be null. Errors arrive as the Failure value.
     */
    suspend fun getBffItemByStatus(pid: String, relevant: String?, status: String?): Result<GVPClientException, BFFItem>
    suspend fun getBffItem(pid: String): Result<GVPClientException, BFFItem>
}
