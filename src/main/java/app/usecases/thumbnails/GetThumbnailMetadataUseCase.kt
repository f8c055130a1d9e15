/*
 * Fetches thumbnail metadata for a pid and maps the repository's Result to an Arrow Either.
 * Failure becomes Left and Success becomes Right, and a null streaming type is sent as an empty
 * string.
 */
package app.usecases.thumbnails

import app.error.GVPClientException
import arrow.core.Either
import arrow.core.left
import arrow.core.right
import app.result.Result
import com.melvero.mca.gvpclient.model.app.ThumbnailMetadata
import playback2.AddPlaybackIdToMediaUrlUseCase
import thumbnails.ThumbnailsMetadataFetcher
import util.log.log

class GetThumbnailMetadataUseCase(
    private val thumbnailsRepository: ThumbnailsMetadataFetcher,
    private val addPlaybackIdToMediaUrlUseCase: AddPlaybackIdToMediaUrlUseCase
) {
    /**
     * Fetch errors pass through unchanged. Only a successful
     * result gets the playback id added. Both outcomes are logged.
     */
    suspend operator fun invoke(
        pid: String,
        streamingType: String? = null
    ): Either<GVPClientException, ThumbnailMetadata> =
        when (val result = thumbnailsRepository.getThumbnailsMetadata(pid, streamingType.orEmpty())) {
            is Result.Failure -> result.value.left()
            is Result.Success -> {
                val metadata = result.value
                // The playback use case turns the fetched media URL into the URL that the returned
                // metadata carries.
                val playbackUrl = addPlaybackIdToMediaUrlUseCase(metadata.mediaUrl)
                // copy keeps every other metadata field and replaces only mediaUrl.
                val platformMetadata = metadata.copy(mediaUrl = playbackUrl)
                platformMetadata.right()
            }
        }.log()
}
