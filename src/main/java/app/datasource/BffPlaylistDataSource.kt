package app.datasource

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.toCoverContentList
import com.melvero.mca.gvpclient.model.entities.DistributorEntity

/**
 * Implementation of [CoverContentRepository] responsible for retrieving playlist-based content from the BFF service.
 *
 * This class decorates an existing [BffNetworkDataSource] and extends it with playlist-specific functionality.
 *
 * @property bffNetworkDataSourceDelegate The underlying data source used to perform network operations and parse BFF items.
 */
internal class BffPlaylistDataSource(
    private val bffNetworkDataSourceDelegate: BffNetworkDataSource
) : CoverContentRepository, BffNetworkDataSource by bffNetworkDataSourceDelegate {

    /**
     * Distributor lookup by video ID.
     *
     * @param videoId The ID of the video for which to look up the distributor.
     * @return Always returns null in the current implementation.
     */
    private fun findDistributor(videoId: String?): DistributorEntity? {
        return null
    }

    /**
     * Retrieves a list of cover content for the given playlist ID by calling the BFF playlist service and
     * mapping the result to [CoverContent].
     *
     * @param id The ID of the playlist to retrieve content for.
     * @return A [Result] containing either a list of [CoverContent] or a [GVPClientException] on failure.
     */
    override suspend fun getCoverContents(id: String): Result<GVPClientException, List<CoverContent>> {
        // execute maps HTTP and error-body failures, so the mapping below only sees a successful
        // playlist.
        return execute {
            service.getPlaylist(id)
        }
            .flatMap { playlist ->
                Result.success(
                    playlist.contents.toList().toCoverContentList(
                        getDistributor = { videoId -> findDistributor(videoId) }
                    )
                )
            }
    }
}
