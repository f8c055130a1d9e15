/*
 * Suspends while the repository stops the stream whose id belongs to the given LiveStream.
 */
package app.playback2

import app.livestream.LiveStreamRepository
import com.melvero.mca.gvpclient.model.app.LiveStream

class FetchLiveStreamUseCase(
    private val liveStreamRepository: LiveStreamRepository,
) {
    suspend operator fun invoke(stream: LiveStream) {
        liveStreamRepository.stopStream(stream.id)
    }
}
