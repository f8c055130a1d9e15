/*
 * Fetches the cover contents that make up a channel's playlist, returning a failure as a
 * GVPClientException.
 */
package playlist.repository

import com.melvero.mca.gvpclient.model.app.CoverContent
import app.error.GVPClientException
import app.result.Result

interface PlaylistRepository {

    suspend fun getPlaylist(channelPid: String): Result<GVPClientException, List<CoverContent>>
}
