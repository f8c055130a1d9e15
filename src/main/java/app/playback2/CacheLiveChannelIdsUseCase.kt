/*
 * Forwards the live channels and the caller's coroutine scope straight to the repository's
 * observeChannels, adding no logic of its own.
 */
package app.playback2

import app.livestream.LiveStreamRepository
import com.melvero.mca.gvpclient.model.app.LiveChannel
import kotlinx.coroutines.CoroutineScope

class CacheLiveChannelIdsUseCase(
    private val liveStreamRepository: LiveStreamRepository,
) {
    operator fun invoke(liveChannels: List<LiveChannel>, scope: CoroutineScope) {
        liveStreamRepository.observeChannels(liveChannels, scope)
    }
}
