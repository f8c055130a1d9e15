/*
 * Contract for fetching a channel's cover contents, returning either a GVPClientException or the
 * list.
 */
package app.datasource

import app.result.Result
import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.app.CoverContent

interface CoverContentRepository {
    suspend fun getCoverContents(channelPid: String) : Result<GVPClientException, List<CoverContent>>
}
