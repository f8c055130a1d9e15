/*
 * Builds a thumbnail URL from the given parameters, resolves its redirections, and writes the
 * redirected base path back into mutable model fields. invoke chooses the builder by subtype.
 * Channel parameters fill $Number$ with a live tile number, playable parameters use the metadata's
 * start number, and quality parameters take a thumbnail URL with tile 1. Successful results update
 * mediaUrlRedirected on the metadata or urlRedirected on the item's thumbnails. A null URL or a
 * failed result changes nothing.
 */
package app.playback2

import app.playback2.ThumbnailParameters.ChannelThumbnailParameters
import app.playback2.ThumbnailParameters.PlayableThumbnailParameters
import app.playback2.ThumbnailParameters.ThumbnailQualityParameters
import app.playback8.getLiveTileNumber
import app.redirect.RedirectionData
import app.redirect.RedirectionResolver
import app.result.Result
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.Thumbnail
import com.melvero.mca.gvpclient.model.app.ThumbnailMetadata
import app.security.isNotEmpty

class UpdateThumbnailRedirectedURLUseCase(
    private val redirectionURLRepository: RedirectionResolver
) {

    /**
     * Returns null when mediaUrl is null or fails the isNotEmpty check. The live branch and the
     * roundedTime=0 suffix both need channelStartTime and positionInSeconds to be non-null.
     */
    private fun buildRedirectedUrl(
        thumbnailMetadata: ThumbnailMetadata,
        channelStartTime: Long? = null,
        positionInSeconds: Long? = null
    ): String? =
        thumbnailMetadata.mediaUrl?.takeIf(String::isNotEmpty)?.replace(
            "\$Number\$",
            if (channelStartTime != null && positionInSeconds != null) {
                // The tile is computed for 60 seconds before the current position. For example,
                // positionInSeconds 600 passes 540.
                thumbnailMetadata.getLiveTileNumber(
                    positionSeconds = positionInSeconds - 60L,
                    channelStartTime = channelStartTime
                ).toString()
            } else {
                // Without live timing, the placeholder becomes the metadata's start number.
                thumbnailMetadata.startNumber.toString()
            }
        )?.let { tileUrl ->
            if (channelStartTime != null && positionInSeconds != null) {
                "$tileUrl?roundedTime=0"
            } else {
                // Only live channel URLs get the roundedTime=0 query appended; the others are
                // returned as built.
                tileUrl

            }
        }

    /**
     * Falls back to the low-quality thumbnail only when the high-quality one is null. The result
     * is null if the chosen thumbnail has no URL.
     */
    private fun buildThumbnailUrl(
        lowQualityThumbnail: Thumbnail?,
        highQualityThumbnail: Thumbnail?,
    ): String? =
        (highQualityThumbnail ?: lowQualityThumbnail)?.url?.replace("\$Number\$", "1")

    // Sustituye la ruta base de la URL original por la de la URL redirigida
    private fun applyRedirectedUrl(
        playableItem: PlayableItem,
        thumbnailMetadata: ThumbnailMetadata?,
        urlRedirected: String
    ) {
        // When metadata exists, only mediaUrlRedirected changes. Otherwise every thumbnail of the
        // item is rewritten, not just the one whose URL was resolved.
        if(thumbnailMetadata != null){
            // Keeps everything before the last slash of the redirected URL and adds the original
            // file part from the last slash on. For example, redirect "h/a/b/x.jpg" with mediaUrl
            // "o/p/t_$Number$.jpg" gives "h/a/b/t_$Number$.jpg", so the placeholder survives.
            thumbnailMetadata.mediaUrlRedirected=urlRedirected.subSequence(0, urlRedirected.lastIndexOf("/"))
                .toString() + thumbnailMetadata.mediaUrl.subSequence(
                thumbnailMetadata.mediaUrl.lastIndexOf("/"),
                thumbnailMetadata.mediaUrl.length
            )
        }else{
            // Each thumbnail keeps its own file name on the shared redirected base path.
            playableItem.thumbnails?.forEach { thumbnail ->
                thumbnail.urlRedirected =
                    urlRedirected.subSequence(0, urlRedirected.lastIndexOf("/"))
                        .toString() + thumbnail.url.subSequence(
                        thumbnail.url.lastIndexOf("/"),
                        thumbnail.url.length
                    )
            }
        }
    }


    suspend operator fun invoke(parameters: ThumbnailParameters) {
        val url = when (parameters) {
            is ChannelThumbnailParameters -> {
                buildRedirectedUrl(
                    thumbnailMetadata = parameters.thumbnailMetadata,
                    channelStartTime = parameters.channelStartTime,
                    positionInSeconds = parameters.positionInSeconds,
                )
            }
            is PlayableThumbnailParameters -> buildRedirectedUrl(
                thumbnailMetadata = parameters.thumbnailMetadata,
            )
            is ThumbnailQualityParameters -> buildThumbnailUrl(
                lowQualityThumbnail = parameters.lowQualityThumbnail,
                highQualityThumbnail = parameters.highQualityThumbnail
            )
        }
        // Sends a single request tagged with the item's id. Each result is handled in turn, so
        // every success overwrites the fields again.
        url?.let { thumbnailUrl ->
            redirectionURLRepository.resolveRedirections(
                listOf(RedirectionData(url = thumbnailUrl, videoId = parameters.playableItem.id))
            ).forEach { result ->
                when (result) {
                    is Result.Success -> {
                        // Only the url of the resolved redirection is used.
                        val redirectedUrl = result.value
                        applyRedirectedUrl(
                            parameters.playableItem,
                            parameters.thumbnailMetadata,
                            redirectedUrl.url
                        )
                    }
                    is Result.Failure -> Unit
                }
            }
        }
    }

}
