package player.vod

import android.app.Application
import android.net.Uri
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadRequest
import app.config.SignedInApp
import app.download3.ExoplayerDownloadManager
import app.pin4.ChangePinFirstUseUseCase
import app.player.usecase.GetMediaUrlsUseCase
import app.result.Result
import com.melvero.mca.go.player.ui.PlayerScreen
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.gvpclient.model.app.DownloadItemInfo
import com.melvero.mca.gvpclient.model.app.DownloadItemState
import com.melvero.mca.gvpclient.model.type.PinType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A film the app has downloaded (its media's URL as the middleware gave it, its DASH stream
 * in the download manager, on the phone's unmetered Wi-Fi as downloads require) plays with the
 * backend gone: the player screen prepares the player from the download.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflinePlayTest {

    private val app = SignedInApp()

    @After
    fun stop() = app.close()

    @Test
    fun aDownloadedFilmPlaysFromItsDownloadWithoutTheBackend() {
        app.run { app.koin.get<ChangePinFirstUseUseCase>().execute(PinType.PARENTALCONTROL, false) }
        val film = PlayerScreen.film(app, "MOV5")
        val ids = film.medias.map { it.id }
        val urls = app.run { app.koin.get<GetMediaUrlsUseCase>()(ids, film.id) } as Result.Success
        film.addMediaUrlsToMediaIdS(urls.value, ids)

        val manager = app.run { app.koin.get<ExoplayerDownloadManager>().getDownloadManager() }
        manager.addDownload(DownloadRequest.Builder(film.id.toString(), Uri.parse(film.medias.single().url))
            .setMimeType(MimeTypes.APPLICATION_MPD).build())
        manager.resumeDownloads()
        await("the download completed") { manager.downloadIndex.getDownload(film.id.toString())?.state == Download.STATE_COMPLETED }
        assertEquals(Download.STATE_COMPLETED, manager.downloadIndex.getDownload(film.id.toString())?.state)

        film.downloadItemInfo = DownloadItemInfo(state = DownloadItemState.DOWNLOADED.tag, previousState = null)
        app.backend.setAvailable(false)
        val screen = PlayerScreen(app, film)
        await("the player's media") { screen.session?.mediaDetails != null }
        assertTrue(screen.session!!.mediaDetails!!.isDownload)
        assertEquals(film.medias.single().url, screen.session!!.mediaDetails!!.url)
        // The stand-in answers 503 to everything: the player can play only from the download.
        val player = screen.viewModel!!.vodController
        await("the film playing") { app.run { player.isPlaying() } }
        assertTrue(app.run { player.isPlaying() })
    }
}
