package d2p

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.R
import app.config.SignedInApp
import app.config.StandInBackend
import app.detail2.DetailState2
import app.detail2.UnifiedDetailFragment
import app.download.local.LocalSource
import app.download3.SimpleCacheRepository
import com.melvero.mca.go.player.ui.playerViewModel
import app.store.button.ViewEvent
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.go.application.AndroidHost.shownTexts
import com.melvero.mca.go.common.widgets.layouts.D2PVoDCoverLayout
import com.melvero.mca.go.d2p.activities.D2PActivity
import com.melvero.mca.go.detail.activities.UnifiedDetailActivity
import com.melvero.mca.go.player.ui.PlayerActivity
import com.melvero.mca.gvpclient.model.app.DownloadItemState
import com.melvero.mca.gvpclient.model.app.PlayableItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Two films downloaded one after the other from their detail screens (each download button's
 * event, the parental PIN's first use already confirmed) take the app's own download path (the media
 * URL the detail carries; the licence step, which finds the stand-in's stream clear; the tracks; the
 * media3 download manager) until both are downloaded: stored so in the download list (Room), their
 * files in the download cache. The phone has an H.264 decoder and free storage. Then the downloads
 * screen lists both, and a tap on one plays it from its download with the backend gone. A download stored without a
 * distributor reads back without one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadTest {

    private val app = SignedInApp()

    @After
    fun stop() = app.close()

    @Test
    fun twoFilmsDownloadedFromTheirDetailsAreListedAndOnePlaysOffline() {
        AndroidHost.readyToDownload(app)

        // She queues MOV5, then MOV7, each from its detail's download button.
        val films = listOf("MOV5", "MOV7").map { pid ->
            val detail = Robolectric.buildActivity(UnifiedDetailActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), UnifiedDetailActivity::class.java)
                .putExtras(UnifiedDetailActivity.buildDetailBundle(pid, null, null, 0, null, false))).setup().get()
            val screen = await("the detail fragment") { detail.supportFragmentManager.fragments.filterIsInstance<UnifiedDetailFragment>().singleOrNull() }
            val film = await("the film's detail") { (screen.detailViewModel.dataState.value as? DetailState2.SingleDetail)?.playableItem }
            // What the detail's download button sends to the screen's view model when pressed.
            screen.detailViewModel.onButtonAction(ViewEvent.Download)
            film
        }

        await("both films downloaded") {
            val stored = app.run { app.koin.get<LocalSource<PlayableItem>>().fetchItems() }
            films.all { film -> stored.any { it.id == film.id && it.downloadItemInfo?.state == DownloadItemState.DOWNLOADED.tag } }
        }
        // Each film's picture, the three segments of the stand-in's clip, is in the cache (its raw PCM
        // sound names no codec in the manifest, so the track step offers no sound to download).
        val keys = app.run { SimpleCacheRepository.get() }.keys
        assertTrue(keys.toString(), listOf(5, 7).all { f -> (1..3).all { n -> keys.any { it.endsWith("movie-$f/v-seg-$n.m4s") } } })

        // The downloads screen (the side menu's Downloads row opens it so) lists both; a tap on one plays it
        // from its download, with the backend gone.
        val downloads = Robolectric.buildActivity(D2PActivity::class.java).setup().get()
        val titles = films.map { it.title }
        await("both downloads listed") { shownTexts(downloads.window.decorView).containsAll(titles) }
        val row = await("the first film's row") { rows(downloads.window.decorView).firstOrNull { titles[0] in shownTexts(it) } }
        app.backend.setAvailable(false)
        row.performClick()
        val player = AndroidHost.open(RuntimeEnvironment.getApplication(), AndroidHost.nextStartedActivity(RuntimeEnvironment.getApplication(), downloads)!!) as PlayerActivity
        val session = { playerViewModel(player)!! }
        await("the download playing") { session().playerSession.mediaDetails?.isDownload == true && app.run { session().vodController.isPlaying() } }
        assertEquals(films[0].id, session().playerSession.playableItem?.id)

        // A download stored without a distributor reads back without one.
        val local = app.koin.get<LocalSource<PlayableItem>>()
        app.run { local.insert(films[1].copy(_id = 99, distributor = null)) }
        assertEquals(null, app.run { local.fetchItems() }.single { it.id == 99L }.distributor)
    }

    private fun rows(view: View): List<D2PVoDCoverLayout> = when (view) {
        is D2PVoDCoverLayout -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/**
 * From home: Ana, holding Premium in this test's data, opens Aventuras animadas (MOV5) from its cover on home
 * and presses its detail's download button; once the film is downloaded, a second press on the button shows the
 * options of a downloaded film (its status "Downloaded", play among them), and the download stays as it was. (A class
 * of its own: the start's module lists load once a JVM.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadedFilmTest {

    private val app = SignedInApp(backend = StandInBackend.withData(::holdingPremium))

    @After
    fun stop() {
        app.close()
        app.backend.close()
    }

    @Test
    fun aSecondPressOnADownloadedFilmsButtonShowsItsOptions() {
        val application = RuntimeEnvironment.getApplication()
        val (detail, download) = downloadAventurasFromHome(app)
        await("the film downloaded") { storedAventuras(app) == DownloadItemState.DOWNLOADED.tag }

        download()!!()
        // The options dialog, under the film's id.
        val options = await("the film's options") { (detail.supportFragmentManager.findFragmentByTag("5") as DialogFragment?)?.dialog?.window?.decorView }
        await("its downloaded status") { application.getString(R.string.key_download_state_downloaded) in shownTexts(options) }
        assertTrue(shownTexts(options).toString(), application.getString(R.string.d2p_action_play) in shownTexts(options))
        assertEquals(DownloadItemState.DOWNLOADED.tag, storedAventuras(app))
    }
}

/**
 * From home: Ana, holding Premium in this test's data, opens Aventuras animadas (MOV5), whose media here has sound
 * and no picture, and presses its detail's download button: the download is stored as failed. (A class of its own.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SoundOnlyDownloadTest {

    private val app = SignedInApp(backend = StandInBackend.withData { data ->
        holdingPremium(data)
        data.putObject("playback").putObject("clipTracks").putObject("movie-5").put("video", false)
    })

    @After
    fun stop() {
        app.close()
        app.backend.close()
    }

    @Test
    fun aFilmWithoutAPictureFailsToDownload() {
        downloadAventurasFromHome(app)
        await("the download failed") { storedAventuras(app) == DownloadItemState.FAILED.tag }
    }
}

/** This file's data: Ana holds Premium, which lets her download Aventuras animadas (MOV5). */
private fun holdingPremium(data: ObjectNode) {
        (data.at("/users/0/rights") as ArrayNode).addObject().put("CatalogItemId", 2).put("CatalogItemType", 132)
            .put("DeviceTypeId", 1).put("EndDate", 4102444800L).put("IsAdult", false).put("PurchaseStartDate", 0)
            .put("Quality", 1).put("StatusId", 1)
}

/**
 * Ready to download, from home: Aventuras animadas' cover opens its detail, whose download button is pressed. The
 * detail, and its download button while it shows.
 */
private fun downloadAventurasFromHome(app: SignedInApp): Pair<FragmentActivity, () -> (() -> Unit)?> {
    AndroidHost.readyToDownload(app)
    val application = RuntimeEnvironment.getApplication()
    val home = AndroidHost.openHome(application)
    var cover = await("the cover of Aventuras animadas") { AndroidHost.viewWithText(home.window.decorView, "Aventuras animadas") }
    while (!cover.isClickable) cover = cover.parent as View
    cover.performClick()
    val detail = AndroidHost.open(application, AndroidHost.nextStartedActivity(application, home)!!) as FragmentActivity
    val download = { AndroidHost.buttons(detail)[application.getString(R.string.detail_download_button)] }
    await("the download button") { download() }()
    return detail to download
}

/** Aventuras animadas' stored download state, null while none is stored. */
private fun storedAventuras(app: SignedInApp): String? =
    app.run { app.koin.get<LocalSource<PlayableItem>>().fetchItems() }.singleOrNull { it.id == 5L }?.downloadItemInfo?.state
