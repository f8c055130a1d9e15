/*
 * Reacts to each detail state by launching a coroutine in the supplied scope. Inside that
 * coroutine it branches on the item's type. A live series item is converted to a live channel and
 * passed to the channel-ids use case. Any other item has a playable chosen by pickPlayable, which
 * is passed to the redirect-URL use case. Both use cases are injected lazily through Koin and are
 * called with the same scope.
 */
package detail.delegates

import app.detail2.DetailState2
import app.detail2.bffItemOf
import app.playback2.CacheLiveChannelIdsUseCase
import app.playback2.UpdateVODRedirectedURLUseCase
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.bff.isLiveSeriesType
import com.melvero.mca.gvpclient.model.bff.isPlayVisible
import com.melvero.mca.gvpclient.model.bff.toLiveChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import util.log.PayTvLog

/**
 * For a given item updates its redirected URL, or for a live series caches its channel ids.
 *
 */
class RedirectionUrlDelegate(
    private val scope: CoroutineScope
) : KoinComponent, VodDataStateListener {

    private val repository: UpdateVODRedirectedURLUseCase by inject()
    private val settings: CacheLiveChannelIdsUseCase by inject()

    /**
     * Returns null when the play button for the state's kind is hidden, and for states other than
     * single or series detail.
     */
    private fun pickPlayable(vodDataState: DetailState2): PlayableItem? {
        return when (vodDataState) {
            is DetailState2.SingleDetail -> {
                if (vodDataState.item.buttons.isPlayVisible()) {
                    vodDataState.playableItem
                } else null
            }
            is DetailState2.SeriesDetail -> {
                if (vodDataState.item.buttons.isPlayRelevantVisible
                ) {
                    vodDataState.relevantEpisodePlayableItem
                } else null
            }
            else -> null
        }
    }

    override fun onVodDataState(vodDataState: DetailState2) {
        PayTvLog.info { "onVodDataState" }
        // The work runs asynchronously, so this method returns before any cache or URL update
        // happens.
        scope.launch {
            val item = vodDataState.bffItemOf
            if (item.isLiveSeriesType()) {
                PayTvLog.info { "Broadcast detail, don't update redirect url, update channel ids cache" }
                // overrides the cached channel ids
                val channel = vodDataState.bffItemOf?.toLiveChannel()
                channel?.let {
                    // The single channel is wrapped in a list, and nothing is passed when the item
                    // cannot be turned into a channel.
                    settings(listOf(it), scope)
                }
            } else {
                PayTvLog.info { "Vod detail, update redirect url" }
                // No redirect update is made when no playable item is picked.
                pickPlayable(vodDataState)?.let {
                    repository(it, scope)
                }
            }
        }
    }

}
