/*
 * Fetches thumbnail metadata through the delegated RegistrationNetworkDataSource, whose execute
 * wraps the call and whose getService supplies the API. The instance id is read from the global
 * GvpConfigFacade on every request. The wrapped result is converted to Either. A success is logged
 * and rewrapped, and an error is returned unchanged without logging.
 */
package app.datasource

import app.config2.GvpConfigFacade
import app.error.GVPClientException
import app.logging.GvpClientLogger
import arrow.core.Either
import app.result.toEither
import com.melvero.mca.gvpclient.model.bff.BFFThumbnailsMetadata

/**
 * The delegated RegistrationNetworkDataSource supplies execute and getService used below.
 */
class ThumbnailsNetworkDataSourceImpl(
    private val apiGatewayNetworkDateSourceDelegate: RegistrationNetworkDataSource
) : ThumbnailsNetworkDataSource, RegistrationNetworkDataSource by apiGatewayNetworkDateSourceDelegate {

    override suspend fun getThumbnailsMetadata(
        pid: String,
        streamingType: String
    ): Either<GVPClientException, BFFThumbnailsMetadata> {
        return when (val result = execute {
            GvpClientLogger.i("[RemoteService] getThumbnailsMetadata")
            // The instance id is turned into a string on each request, so a later change in the
            // facade affects later calls.
            getService().getThumbnailsMetadata(GvpConfigFacade.instanceId.toString(), pid, streamingType)
        }.toEither()) {
            is Either.Right -> {
                val metadata = result.b
                GvpClientLogger.i("[RemoteService] getThumbnailsMetadata: $metadata")
                // Creates a new Right around the same metadata object after logging it.
                Either.right(metadata)
            }

            is Either.Left -> result
        }
    }
}
