/*
 * Contract to load the QuadezoItem list for a numeric content id, with failures returned as
 * results.
 */
package app.detail

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.quadezo.QuadezoItem

interface DetailRepository {

    suspend fun getContentPid(contentId: Long): Result<GVPClientException,List<QuadezoItem>>

}
