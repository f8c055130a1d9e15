/*
 * Refreshes the redirected URL of the media chosen for a playable item, except for catchup
 * commercialization types. The suspend invoke picks a media through the media repository and does
 * nothing more if that media's redirect is already fresh. Otherwise it resolves the media's url
 * through the redirection resolver and stores each successful result on the media with the current
 * time. Failures are only logged. The non-suspend invoke launches the same work in a scope the
 * caller supplies and returns at once.
 */
package app.playback2

import app.format.MediaRepository
import app.redirect.RedirectionData
import app.redirect.RedirectionResolver
import app.result.Result
import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.Media
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.type.CommercializationType
import player.selection.isVodRedirectFresh
import util.log.PayTvLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UpdateVODRedirectedURLUseCase(
    private val redirectionURLRepository: RedirectionResolver,
    private val videoInfoProvider: MediaRepository,
) {

    companion object {
        /**
         * Commercialization types excluded from the refresh; isRedirectable returns false for any
         * of these three.
         */
        private val CATCHUP_TYPES =
            arrayOf(
                CommercializationType.TRANSPARENT_CATCHUP,
                CommercializationType.EXTERNAL_CATCHUP,
                CommercializationType.NETWORK_CATCHUP,
            )
    }

    private fun isRedirectable(playableItem: PlayableItem) =
        playableItem.commercializationType !in CATCHUP_TYPES

    suspend operator fun invoke(playableItem: PlayableItem) {
        PayTvLog.d { "updateRedirectedUrl of ${playableItem.title} (${playableItem.commercializationType})" }
        // Catchup items return here, before any media lookup.
        if (!isRedirectable(playableItem)) return
        val quadezoMedia = videoInfoProvider.getMediaSources(playableItem, true)
        // Returns silently when pickVideo's result is not a Media, and that includes null.
        val targetMedia = videoInfoProvider.pickVideo(quadezoMedia) as? Media ?: return
        if (targetMedia.isVodRedirectFresh) {
            PayTvLog.d { "This Redirected is Fresh ${targetMedia.redirectedData}" }
        } else {
            // A null url is passed on as an empty string, so resolution is still requested rather
            // than skipped.
            val originalUrl = targetMedia.url.orEmpty()
            PayTvLog.d { "This Redirected is NOT Fresh // Updating with $originalUrl" }
            // A one-entry request pairing the url with the media id; the loop below handles every
            // result the resolver returns for it.
            val quadezoRedirectedUrlList = listOf(RedirectionData(originalUrl, targetMedia.id))
            redirectionURLRepository.resolveRedirections(quadezoRedirectedUrlList).forEach { result ->
                when (result) {
                    is Result.Success -> {
                        val newValue = result.value
                        val newTimeStamp = GvpConfigFacade.getCurrentTimeMillis()
                        PayTvLog.d { "OK: newTimeStamp:$newTimeStamp $newValue" }
                        targetMedia.apply {
                            urlRedirected = newValue
                            // Timestamp and cacheTime are written through the property after the
                            // assignment, using the facade's clock and the resolved value's own
                            // cacheTime.
                            urlRedirected!!.timestamp = newTimeStamp
                            urlRedirected!!.cacheTime = newValue.cacheTime
                        }
                    }

                    is Result.Failure -> {
                        // A failure leaves the media's existing redirect data as it was.
                        val gvpCException = result.error
                        PayTvLog.d {
                            "NOT FRESH ERROR: ${
                                gvpCException.toString()
                            } \n> (${gvpCException.throwableCode} / ${gvpCException.message})"
                        }
                    }
                }
            }
        }
    }

    operator fun invoke(
        playableItem: PlayableItem,
        scope: CoroutineScope,
    ) {
        // Fire-and-forget: the caller gets no result or error, and the work follows the given
        // scope's lifetime.
        scope.launch {
            invoke(playableItem)
        }
    }
}
