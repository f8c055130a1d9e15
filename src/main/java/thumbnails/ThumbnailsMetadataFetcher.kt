/*
 * A suspending lookup of thumbnail metadata by pid and streaming type that yields either a
 * GVPClientException or the metadata.
 */
package thumbnails

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.ThumbnailMetadata

interface ThumbnailsMetadataFetcher {
    suspend fun getThumbnailsMetadata(pid: String, streamingType: String): Result<GVPClientException, ThumbnailMetadata>
}
