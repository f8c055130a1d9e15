/*
 * Contract for fetching a BFFItem by pid, optionally narrowed by relevant and status, with
 * failures returned as results.
 */
package app.detail

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.bff.BFFItem

interface BffDetailRepository {
    suspend fun fetchBffItem(
        pid: String,
        relevant: String?,
        status: String?
    ): Result<GVPClientException, BFFItem>

    suspend fun fetchBffItemByPid(pid: String): Result<GVPClientException, BFFItem>

}
