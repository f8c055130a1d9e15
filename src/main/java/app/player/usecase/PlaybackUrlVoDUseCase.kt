package app.player.usecase

import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.isAVoD
import com.melvero.mca.gvpclient.model.interfaces.Video
import player.selection.getVodUrl
import playback2.AddPlaybackIdToMediaUrlUseCase

/**
 * The URL a VoD video is played from: its (redirected) VoD url, with the HLS macros replaced for
 * free ad-supported items when that toggle is on, and the user's playback id added.
 */
class PlaybackUrlVoDUseCase(
    private val addPlaybackIdToMediaUrlUseCase: AddPlaybackIdToMediaUrlUseCase,
    private val tcsFastAvodEnabled: () -> Boolean,
    private val getUrlWithHlsMacrosReplacedUseCase: HlsMacroUrlUseCase
) {

    suspend fun getPlaybackUrl(video: Video, playableItem: PlayableItem, user: User?): String? {
        var url: String? = video.getVodUrl()
        // As for live: without a user the url is returned as it is.
        if (url.isNullOrEmpty() || user == null) return url
        if (tcsFastAvodEnabled() && playableItem.isAVoD()) {
            url = getUrlWithHlsMacrosReplacedUseCase.replaceMacros(url)
        }
        return addPlaybackIdToMediaUrlUseCase(url, user)
    }
}
