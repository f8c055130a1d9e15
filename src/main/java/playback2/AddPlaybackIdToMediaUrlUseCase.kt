/*
 * Produces a media URL carrying the user's playback id. When no playback id is found, it returns
 * the original URL unchanged.
 */
package playback2

import com.melvero.mca.gvpclient.model.User

class AddPlaybackIdToMediaUrlUseCase(
    private val getPlaybackIdUseCase: GetPlaybackIdUseCase,
    private val addPlaybackIdToMediaUrlForAGivenValueUseCase: UrlPlaybackIdReplacer
) {
    suspend operator fun invoke(url: String, user: User? = null): String =
        getPlaybackIdUseCase(user)?.let { playbackId ->
            addPlaybackIdToMediaUrlForAGivenValueUseCase.replace(url, playbackId)
        } ?: url
}
