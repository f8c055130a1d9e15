package d2p

import android.app.Application
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.os.Environment
import app.config.SignedInApp
import app.d2p.fragments.D2PFragment
import app.download.local.LocalSource
import app.download3.SimpleCacheRepository
import app.player.usecase.GetMediaUrlsUseCase
import app.result.Result
import com.melvero.mca.go.player.ui.PlayerScreen
import com.melvero.mca.gvpclient.model.app.DownloadItemState
import com.melvero.mca.gvpclient.model.app.PlayableItem
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.qualifier.TypeQualifier
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowStatFs

/**
 * Job G1: a film queued through the downloads screen's view model takes the app's own download path
 * (its media's URL as the middleware gave it; the licence step, which finds the stand-in's stream
 * clear; the tracks; the media3 download manager, resumed at sign-in as the service enables
 * downloads) until it is downloaded: stored so in the download list (Room), its files in the
 * download cache. The phone has an H.264 decoder and free storage.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadTest {

    private val app = SignedInApp()

    @After
    fun stop() = app.close()

    @Test
    fun aQueuedFilmIsDownloadedIntoTheListAndTheCache() {
        val film = PlayerScreen.film(app, "MOV5")
        val ids = film.medias.map { it.id }
        val urls = app.run { app.koin.get<GetMediaUrlsUseCase>()(ids, film.id) } as Result.Success
        film.addMediaUrlsToMediaIdS(urls.value, ids)

        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.android.avc.decoder")
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                .setProfileLevels(arrayOf(CodecProfileLevel().apply {
                    profile = CodecProfileLevel.AVCProfileBaseline; level = CodecProfileLevel.AVCLevel42 }))
                .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible))
                .build()).build())
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)

        val viewModel = app.koin.createScope("downloads", TypeQualifier(D2PFragment::class)).get<D2PViewModel>()
        viewModel.onQueue(film)

        app.await {
            app.run { app.koin.get<LocalSource<PlayableItem>>().fetchItems() }
                .singleOrNull { it.id == film.id && it.downloadItemInfo?.state == DownloadItemState.DOWNLOADED.tag }
        }
        // The film's picture, the three segments of the stand-in's clip, is in the cache (its raw PCM
        // sound names no codec in the manifest, so the track step offers no sound to download).
        val keys = app.run { SimpleCacheRepository.get() }.keys
        assertTrue(keys.toString(), (1..3).all { n -> keys.any { it.endsWith("movie-5/v-seg-$n.m4s") } })
    }
}
