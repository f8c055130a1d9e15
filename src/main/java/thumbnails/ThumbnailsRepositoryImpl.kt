/*
 * Fetches thumbnail metadata from the network data source on the injected dispatcher and converts
 * the response into the app's Result. A success is mapped to ThumbnailMetadata, and if that
 * mapping gives null, the success becomes a failure with a parse message. Failures from the data
 * source pass through unchanged.
 */
package thumbnails

import app.datasource.ThumbnailsNetworkDataSource
import app.error.GVPClientException
import app.result.Result
import app.result.asFailure
import app.result.asResult
import app.result.toResult
import com.melvero.mca.gvpclient.model.app.ThumbnailMetadata
import com.melvero.mca.gvpclient.model.bff.toThumbnailMetadata
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

class ThumbnailsRepositoryImpl(
    private val networkDataSource: ThumbnailsNetworkDataSource,
    private val ioDispatcher: CoroutineDispatcher,
): ThumbnailsMetadataFetcher, KoinComponent {
    override suspend fun getThumbnailsMetadata(
        pid: String,
        streamingType: String
    ): Result<GVPClientException, ThumbnailMetadata> {
        // withContext runs the fetch and mapping on ioDispatcher and returns the result to the
        // caller's own context.
        return withContext(ioDispatcher) {
            when (val response = networkDataSource.getThumbnailsMetadata(pid, streamingType).toResult()) {
                is Result.Success -> response.value.toThumbnailMetadata()?.asResult()
                    ?: GVPClientException("Cannot parse thumbnail metadata response or it is empty").asFailure()
                is Result.Failure -> response.error.asFailure()
            }
        }
    }
}
