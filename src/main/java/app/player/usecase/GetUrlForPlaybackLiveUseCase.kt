/*
 * Builds the URL for playing a live channel. It takes the video's live URL, replaces HLS macros
 * for fast channels when the feature flag allows, and finally adds a playback id tied to the user.
 */
package app.player.usecase

import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.isFastChannel
import com.melvero.mca.gvpclient.model.interfaces.Video
import player.selection.getLiveUrl
import playback2.AddPlaybackIdToMediaUrlUseCase

class PlaybackLiveUrlUseCase(
    private val addPlaybackIdToMediaUrlUseCase: AddPlaybackIdToMediaUrlUseCase,
    private val tcsFastLiveChannelsMacrosEnabled: () -> Boolean,
    private val getUrlWithHlsMacrosReplacedUseCase: HlsMacroUrlUseCase
) {

    suspend fun getUrlForPlayback(video: Video, liveChannel: LiveChannel, user: User?): String? {
        var url = video.getLiveUrl()
        // With no URL or no user, the raw URL (possibly null) is returned as is, skipping both
        // macro replacement and the playback id.
        if (url == null || user == null) return url
        // The flag lambda is evaluated on every call, so its current value applies each time.
        if (tcsFastLiveChannelsMacrosEnabled() && liveChannel.isFastChannel) {
            url = getUrlWithHlsMacrosReplacedUseCase.replaceMacros(url)
        }
        return addPlaybackIdToMediaUrlUseCase(url, user)
    }
}
