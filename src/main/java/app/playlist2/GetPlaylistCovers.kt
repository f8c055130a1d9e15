package app.playlist2

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.CoverContent
import playlist.repository.PlaylistRepository

/**
 * Use case class to get the playlist covers model data from the PlaylistRepository
 *
 * @property playlistRepository the repository to obtain the playlist from.
 */
class GetPlaylistCovers(private val playlistRepository: PlaylistRepository) {

    /**
     * Keyed by the channel's string pid, not the Long channel id the bookmark use cases take;
     * failures arrive as the GVPClientException side of Result.
     */
    suspend fun getCovers(channelPid: String): Result<GVPClientException, List<CoverContent>> {
        return playlistRepository.getPlaylist(channelPid)
    }
}
