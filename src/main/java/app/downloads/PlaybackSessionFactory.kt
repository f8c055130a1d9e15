/*
 * Builds the ExoPlayer-backed download source for one item, giving it the stored access token, the
 * license config, the caller's event listener and the optional playback-id renewal callback.
 */
package app.downloads

import android.content.Context
import app.license.LicenseConfig
import app.format.MediaRepository
import app.session3.GetSessionStateUseCase
import com.melvero.mca.gvpclient.model.app.PlayableItem
import data.downloads.exoplayer.ExoplayerRemoteSourceImpl

class PlaybackSessionFactory (
    private val context: Context,
    private val getLocalSessionUseCase: GetSessionStateUseCase,
    private val videoInfoProvider: MediaRepository
) {
    fun createSession(
        item: PlayableItem,
        listener: DownloadEventListener,
        renewPlaybackId: (suspend () -> Unit)?
    ): DownloadQueueSource {
        val sessionState = getLocalSessionUseCase.getSessionState()
        // With no session or token, an empty token is passed instead of failing.
        val localSessionToken = sessionState?.accessToken?.token.orEmpty()
        val licenseConfig = LicenseConfig.get()

        // A null license config makes the !! below throw, so the config must be set before a
        // session is created.
        return ExoplayerRemoteSourceImpl(
            videoInfoProvider,
            context,
            item,
            listener,
            renewPlaybackId,
            localSessionToken,
            licenseConfig!!
        )
    }
}
