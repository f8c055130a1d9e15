package d2p

import android.app.Application
import android.content.Intent
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.os.Environment
import app.config.SignedInApp
import app.detail2.DetailState2
import app.detail2.UnifiedDetailFragment
import app.download.local.LocalSource
import app.download3.SimpleCacheRepository
import app.pin4.ChangePinFirstUseUseCase
import app.store.button.ViewEvent
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.go.detail.activities.UnifiedDetailActivity
import com.melvero.mca.gvpclient.model.app.DownloadItemState
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.type.PinType
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowStatFs

/**
 * Job G1: a film downloaded from its detail screen (its download button's event, the parental PIN's
 * first use already confirmed) takes the app's own download path (the media URL the detail carries;
 * the licence step, which finds the stand-in's stream clear; the tracks; the media3 download
 * manager) until it is downloaded: stored so in the download list (Room), its files in the download
 * cache. The phone has an H.264 decoder and free storage.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadTest {

    private val app = SignedInApp()

    @After
    fun stop() = app.close()

    @Test
    fun aFilmDownloadedFromItsDetailIsInTheListAndTheCache() {
        app.run { app.koin.get<ChangePinFirstUseUseCase>().execute(PinType.PARENTALCONTROL, false) }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.android.avc.decoder")
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                .setProfileLevels(arrayOf(CodecProfileLevel().apply {
                    profile = CodecProfileLevel.AVCProfileBaseline; level = CodecProfileLevel.AVCLevel42 }))
                .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible))
                .build()).build())
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)

        val detail = Robolectric.buildActivity(UnifiedDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), UnifiedDetailActivity::class.java)
            .putExtras(UnifiedDetailActivity.buildDetailBundle("MOV5", null, null, 0, null, false))).setup().get()
        val screen = await("the detail fragment") { detail.supportFragmentManager.fragments.filterIsInstance<UnifiedDetailFragment>().singleOrNull() }
        val film = await("the film's detail") { (screen.viewModel12.dataState.value as? DetailState2.SingleDetail)?.playableItem }
        // What the detail's download button sends to the screen's view model when pressed.
        screen.viewModel12.onButtonAction(ViewEvent.Download)

        await("the film downloaded") {
            app.run { app.koin.get<LocalSource<PlayableItem>>().fetchItems() }
                .singleOrNull { it.id == film.id && it.downloadItemInfo?.state == DownloadItemState.DOWNLOADED.tag }
        }
        // The film's picture, the three segments of the stand-in's clip, is in the cache (its raw PCM
        // sound names no codec in the manifest, so the track step offers no sound to download).
        val keys = app.run { SimpleCacheRepository.get() }.keys
        assertTrue(keys.toString(), (1..3).all { n -> keys.any { it.endsWith("movie-5/v-seg-$n.m4s") } })
    }
}
