/*
 * Suspends while the repository refreshes its live streams.
 */
package app.playback2

import app.livestream.LiveStreamRepository

class RefreshLiveChannelsUseCase(
    private val liveStreamRepository: LiveStreamRepository,
) {
    suspend operator fun invoke() {
        liveStreamRepository.refreshStreams()
    }
}
