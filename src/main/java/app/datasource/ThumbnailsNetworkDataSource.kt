/*
 * Declares a suspending fetch of thumbnail metadata for a pid and a streaming type, returning an
 * error or the metadata.
 */
package app.datasource

import app.error.GVPClientException
import arrow.core.Either
import com.melvero.mca.gvpclient.model.bff.BFFThumbnailsMetadata

interface ThumbnailsNetworkDataSource {
    suspend fun getThumbnailsMetadata(pid: String, streamingType: String): Either<GVPClientException, BFFThumbnailsMetadata>
}
