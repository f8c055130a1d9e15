package com.melvero.mca.go.send2tv

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.pin4.ChangePinFirstUseUseCase
import app.player.base.BasePlayerViewModelDelegate
import com.melvero.mca.go.player.ui.playerViewModel
import app.ui.binding.EpgCoverBinding
import app.ui.binding.LiveSchedulesListBinding
import app.ui.binding.ProgramCardBinding
import app.config.StandInBackend
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.epg.activities.EPGActivity
import com.melvero.mca.go.player.ui.PlayerActivity
import com.melvero.mca.go.player.ui.PlayerScreen
import com.melvero.mca.go.send2tv.ui.button.Send2TVButtonView
import com.melvero.mca.go.send2tv.ui.miniplayer.Send2TVMiniPlayerView
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import com.melvero.mca.gvpclient.model.type.PinType
import epg.fragments.EpgListFragment
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL
import java.nio.channels.FileChannel
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo
import playback.PlaybackState

/**
 * Pairing from the start: on home, with the phone on a Wi-Fi network at 127.0.0.1, the toolbar's send-to-TV button
 * shows once the set-top box of stubs/backend/send2tv.py announces itself to the app's discovery; its tap opens the
 * send-to-TV dialog, which lists the box, and a tap on the box's row pairs the phone with it.
 */
@RunWith(RobolectricTestRunner::class)
class Send2TVButtonTest : BoxTest() {

    @Test
    fun theButtonShowsOnceTheBoxIsFoundAndItsDialogPairsTheTappedBox() {
        BoxRoute(backend).pairedHome()
    }
}

/**
 * Sending (a class of its own, as each route test's start loads the program's modules): with the box paired as above,
 * the guide's cover of Canal Uno's programme on air sends the channel to the box, then El Gran Partido's detail
 * ("Play on TV") the film, then, once home's mini player shows the film, the guide the channel again.
 */
@RunWith(RobolectricTestRunner::class)
class Send2TVSendTest : BoxTest() {

    @Test
    fun aChannelFromTheGuideAndAFilmFromItsDetailPlayOnTheBoxInEitherOrder() {
        val route = BoxRoute(backend)
        val home = route.pairedHome()
        route.parentalPinFirstUseDone()
        route.channelFromTheGuide(home)
        route.filmFromItsDetail(home, "Play on TV")
        // As the user, the test goes back to the guide once home shows the film on the box; the app learns it by polling.
        route.filmInTheMiniPlayer(home)
        route.channelFromTheGuide(home)
    }
}

/**
 * With the box paired as above and El Gran Partido sent from its detail, home's mini player shows the film the
 * box plays, and its button pauses it there.
 */
@RunWith(RobolectricTestRunner::class)
class Send2TVMiniPlayerTest : BoxTest() {

    @Test
    fun theMiniPlayerShowsTheFilmOnTheBoxAndItsButtonPausesItThere() {
        val route = BoxRoute(backend)
        val home = route.pairedHome()
        route.parentalPinFirstUseDone()
        // With nothing on the box yet, the detail's play button reads "Play"; it sends the film all the same.
        route.filmFromItsDetail(home, "Play")
        val miniPlayer = route.filmInTheMiniPlayer(home)
        // The box plays the film it was sent, so the mini player's button pauses it.
        miniPlayer.findViewById<View>(R.id.cl_button).performClick()
        AndroidHost.await("the film paused on the box") { route.box().let { it.getString("currentContent") == "MOV1" && it.getInt("currentSpeed") == 0 } }
    }
}

/**
 * With the box paired as above and El Gran Partido sent from its detail, home's mini player, taken off home's layout
 * and put back (as a re-parenting does), still shows one set of its views, and its button pauses the film there.
 */
@RunWith(RobolectricTestRunner::class)
class Send2TVMiniPlayerReattachTest : BoxTest() {

    @Test
    fun theMiniPlayerPutBackShowsItsViewsOnceAndItsButtonPausesTheFilm() {
        val route = BoxRoute(backend)
        val home = route.pairedHome()
        route.parentalPinFirstUseDone()
        route.filmFromItsDetail(home, "Play")
        val miniPlayer = route.filmInTheMiniPlayer(home)
        val parent = miniPlayer.parent as ViewGroup
        val at = parent.indexOfChild(miniPlayer)
        val params = miniPlayer.layoutParams
        parent.removeView(miniPlayer)
        parent.addView(miniPlayer, at, params)
        assertEquals(1, miniPlayer.childCount)
        miniPlayer.findViewById<View>(R.id.cl_button).performClick()
        AndroidHost.await("the film paused on the box") { route.box().let { it.getString("currentContent") == "MOV1" && it.getInt("currentSpeed") == 0 } }
    }
}

/**
 * The full-screen player while it sends to the box: with the box paired as above and El Gran Partido sent from
 * its detail, a tap on the player's picture shows its controls; the centre button pauses the film on the box, the seek
 * bar dragged to its middle moves the box there, and the centre button again plays it on.
 */
@RunWith(RobolectricTestRunner::class)
class Send2TVPlayerControlsTest : BoxTest() {

    @Test
    fun thePlayersCentreButtonAndSeekBarPauseAndMoveTheFilmOnTheBox() {
        val route = BoxRoute(backend)
        val home = route.pairedHome()
        route.parentalPinFirstUseDone()
        route.filmFromItsDetail(home, "Play") { player ->
            AndroidHost.await("the film playing on the box") { route.box().getInt("currentSpeed") == 1 }
            val centre = centreButton(player, PlaybackState.PAUSE)
            centre.performClick()
            AndroidHost.await("the film paused on the box") { route.box().getInt("currentSpeed") == 0 }
            PlayerScreen.dragSeekBar(player, 0.5f)
            AndroidHost.await("the film at its middle on the box") { route.box().getInt("currentPosition") in 3_200_000..3_400_000 }
            centreButton(player, PlaybackState.PLAY)
            centre.performClick()
            AndroidHost.await<Boolean>("the film playing on again on the box") { route.box().getInt("currentSpeed") == 1 }
        }
    }
}

/**
 * With the box paired as above and El Gran Partido sent from its detail, while home's mini player shows the
 * film, the phone's volume key sets the volume on the box.
 */
@RunWith(RobolectricTestRunner::class)
class Send2TVVolumeTest : BoxTest() {

    @Test
    fun thePhonesVolumeKeySetsTheVolumeOnTheBox() {
        val route = BoxRoute(backend)
        val home = route.pairedHome()
        route.parentalPinFirstUseDone()
        route.filmFromItsDetail(home, "Play")
        route.filmInTheMiniPlayer(home)
        // The phone's auto-rotate setting, which every phone holds (another observer of the settings reads it).
        val app = home.application
        Settings.System.putInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        // The volume up key raises the phone's music one step, and the system keeps the music's level for the speaker
        // among its settings.
        val audio = app.getSystemService(AudioManager::class.java)
        val level = audio.getStreamVolume(AudioManager.STREAM_MUSIC) + 1
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, level, AudioManager.FLAG_SHOW_UI)
        Settings.System.putInt(app.contentResolver, "volume_music_speaker", level)
        // The box takes the phone's level on its 0-100 scale.
        val volume = level * 100 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        AndroidHost.await("the box's volume at $volume") { route.box().getInt("volume") == volume }
    }
}

/**
 * With the box paired as above and El Gran Partido sent from its detail, a tap on the title of home's mini
 * player, which shows the film, opens the player, whose centre button pauses the film on the box; back from it, home
 * shows its sections again.
 */
@RunWith(RobolectricTestRunner::class)
class Send2TVMiniPlayerTitleTest : BoxTest() {

    @Test
    fun theMiniPlayersTitleOpensThePlayerWhichPausesTheBoxAndHomeStaysShown() {
        val app: Application = RuntimeEnvironment.getApplication()
        val route = BoxRoute(backend)
        val home = route.pairedHome()
        route.parentalPinFirstUseDone()
        route.filmFromItsDetail(home, "Play")
        val miniPlayer = route.filmInTheMiniPlayer(home)
        miniPlayer.findViewById<View>(R.id.cl_content).performClick()
        val started = AndroidHost.nextStartedActivity(app, home, 60_000)
        assertEquals(PlayerActivity::class.java.name, started?.component?.className)
        val homeLife = AndroidHost.lifecycle(home).pause()
        val player = AndroidHost.open(app, started!!)
        homeLife.stop()
        AndroidHost.await("the film playing on the box") { route.box().getInt("currentSpeed") == 1 }
        centreButton(player, PlaybackState.PAUSE).performClick()
        AndroidHost.await<Boolean>("the film paused on the box") { route.box().getInt("currentSpeed") == 0 }
        AndroidHost.lifecycle(player).pause().stop().destroy()
        homeLife.restart().resume()
        AndroidHost.await("home's sections again") { "Destacados" in AndroidHost.shownTexts(home.window.decorView) }
    }
}

/**
 * With the box paired as above and El Gran Partido sent from its detail, the full-screen player's seek bar
 * follows the film on the box: moved there to 1:20:00 of its 1:50:00, the player's remaining time reads what is left
 * on the box, and the player's position is the box's.
 */
@RunWith(RobolectricTestRunner::class)
class Send2TVSeekBarTest : BoxTest() {

    @Test
    fun thePlayersSeekBarFollowsTheFilmOnTheBox() {
        val route = BoxRoute(backend)
        val home = route.pairedHome()
        route.parentalPinFirstUseDone()
        route.filmFromItsDetail(home, "Play") { player ->
            AndroidHost.await("the film playing on the box") { route.box().getInt("currentSpeed") == 1 }
            // The box's own remote moves the film on the box (its DIAL command, as a sender's seek).
            val seek = URL(backend.baseUrl + "/stb/apps/Graphene?cmd=seek&pos=4800000").openConnection() as HttpURLConnection
            seek.requestMethod = "POST"
            assertEquals(201, seek.responseCode)
            PlayerScreen.tap(player, player.findViewById(android.R.id.content))
            val remaining = player.findViewById<View>(R.id.bottom_controls).findViewById<TextView>(R.id.time_view)
            try {
                AndroidHost.await<Boolean>("the seek bar at the box's position") {
                    val left = remaining.text.removePrefix("- ").split(":").map { it.toLongOrNull() ?: return@await false }
                        .fold(0L) { time, part -> time * 60 + part } * 1000
                    abs(6_600_000 - route.box().getLong("currentPosition") - left) < 60_000
                }
            } catch (e: IllegalStateException) {
                throw IllegalStateException("${e.message}; the time view: ${remaining.text} (shown: ${remaining.isShown}); the box: ${route.box()}", e)
            }
            // The player's position is the film's on the box, not its length.
            val film = playerViewModel(player as FragmentActivity)!!.vodController
            val position = runBlocking { (film as BasePlayerViewModelDelegate).getPlaybackPosition() }
            assertTrue("at $position ms", abs(route.box().getLong("currentPosition") - position) < 60_000)
        }
    }
}

/**
 * A route test's class: the stand-in backend runs for the class, with the box's port held (one box answers on this
 * machine at a time).
 */
abstract class BoxTest {

    companion object {
        private lateinit var port: FileChannel
        lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            port = StandInBackend.lockTheBoxesPort()
            backend = StandInBackend()
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            backend.close()
            port.close()
        }
    }
}

/**
 * The player's centre button once it shows [state], the picture tapped to show the controls, again whenever they have
 * hidden (after their idle time) before the box's state reached the player; a tap at most every 2 s of the screen's
 * clock, as a second tap while they show hides them.
 */
private fun centreButton(player: Activity, state: PlaybackState): View {
    val controls = player.findViewById<View>(R.id.center_controls)
    val centre = controls.findViewById<View>(R.id.close_button_1)
    var nextTap = 0L
    return AndroidHost.await("the player's $state button") {
        if (!controls.isShown && SystemClock.uptimeMillis() >= nextTap) {
            nextTap = SystemClock.uptimeMillis() + 2_000
            PlayerScreen.tap(player, player.findViewById(android.R.id.content))
        }
        centre.takeIf { it.isShown && it.tag == state && it.isEnabled }
    }
}

/** A user's steps with the box of [backend], from the start on home. */
private class BoxRoute(private val backend: StandInBackend) {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun View.button(): Send2TVButtonView? = when (this) {
        is Send2TVButtonView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).button() }
        else -> null
    }

    /** The box's state (the stand-in's /stb/_state). */
    fun box() = JSONObject(URL(backend.baseUrl + "/stb/_state").readText())

    /** Awaits [what] on the box, sent by [player]; a failure names the player's intent and the box's state and commands. */
    private fun onTheBox(what: String, player: Activity, shows: (JSONObject) -> Boolean) = try {
        AndroidHost.await("$what on the box") { shows(box()) }
    } catch (e: IllegalStateException) {
        throw IllegalStateException("${e.message}; the player: ${player.intent} ${player.intent.extras?.keySet()}; the box: ${box()}", e)
    }

    /** From [home], the guide's cover of Canal Uno's programme on air: the player it starts sends the channel to the box. */
    fun channelFromTheGuide(home: Activity) {
        val homeLife = AndroidHost.lifecycle(home).pause()
        val guide = AndroidHost.open(app, Intent(home, EPGActivity::class.java))
        homeLife.stop()
        val rows = AndroidHost.await("the guide's list") {
            (guide as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<EpgListFragment>().singleOrNull()
        }.requireView().findViewById<RecyclerView>(R.id.list_programmes)
        val row = AndroidHost.await("Canal Uno's row") {
            (0 until rows.childCount).map { LiveSchedulesListBinding.bind(rows.getChildAt(it)) }
                .firstOrNull { it.header.titleView.text.toString().toIntOrNull() == 1 && it.scheduleRecyclerView.childCount > 1 }
        }.scheduleRecyclerView
        val onAir = (row.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        ProgramCardBinding.bind(EpgCoverBinding.bind(row.findViewHolderForAdapterPosition(onAir)!!.itemView).coverLayout.getChildAt(0)).cover.performClick()
        val guideLife = AndroidHost.lifecycle(guide).pause()
        val player = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, guide, 60_000)!!)
        guideLife.stop()
        onTheBox("Canal Uno", player) { it.getString("contentMode") == "LIVE" && it.getString("currentContent") == "LCH1" }
        AndroidHost.lifecycle(player).pause().stop().destroy()
        guideLife.destroy()
        homeLife.restart().resume()
    }

    /** Home's mini player, once it shows El Gran Partido, the film on the box. */
    fun filmInTheMiniPlayer(home: Activity): Send2TVMiniPlayerView {
        val miniPlayer = home.findViewById<Send2TVMiniPlayerView>(R.id.mini_player)
        return AndroidHost.await("the film in home's mini player") {
            miniPlayer.takeIf { it.isShown && it.findViewById<TextView>(R.id.tv_title)?.text?.toString() == "El Gran Partido" }
        }
    }

    /**
     * From [home], the cover of El Gran Partido, then its detail's [play] button: the player it starts sends the film to the box;
     * [inThePlayer] is what the user does in that player before leaving it.
     */
    fun filmFromItsDetail(home: Activity, play: String, inThePlayer: (Activity) -> Unit = {}) {
        var cover = AndroidHost.await("the cover of El Gran Partido") { AndroidHost.viewWithText(home.window.decorView, "El Gran Partido") }
        while (!cover.isClickable) cover = cover.parent as View
        cover.performClick()
        val homeLife = AndroidHost.lifecycle(home).pause()
        val detail = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, home)!!)
        homeLife.stop()
        AndroidHost.await("the detail's $play button") { AndroidHost.buttons(detail)[play] }()
        val started = AndroidHost.nextStartedActivity(app, detail, 60_000)!!
        val detailLife = AndroidHost.lifecycle(detail).pause()
        val player = AndroidHost.open(app, started)
        detailLife.stop()
        onTheBox("the film", player) { it.getString("contentMode") == "VOD" && it.getString("currentContent") == "MOV1" }
        inThePlayer(player)
        AndroidHost.lifecycle(player).pause().stop().destroy()
        detailLife.destroy()
        homeLife.restart().resume()
    }

    /** Home on a Wi-Fi network at 127.0.0.1, where the box is, paired with the box through the toolbar's button and its dialog. */
    fun pairedHome(): Activity {
        // The phone is on a Wi-Fi network at 127.0.0.1, where the box is.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        val wifi = ShadowWifiInfo.newInstance()
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"))
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(wifi)
        val home = AndroidHost.openHome(app)

        // The box announces itself every few seconds, as a box on the network does, until the app has found it.
        var announced = 0L
        AndroidHost.await("the send-to-TV button shown") {
            if (System.currentTimeMillis() - announced > 3_000) {
                val announce = URL(backend.baseUrl + "/stb/_announce").openConnection() as HttpURLConnection
                announce.requestMethod = "POST"
                announce.doOutput = true
                announce.outputStream.use { it.write("{}".toByteArray()) }
                assertEquals(200, announce.responseCode)
                announced = System.currentTimeMillis()
            }
            home.window.decorView.button()?.isShown
        }

        // Its tap opens the send-to-TV dialog, which lists the box; a tap on the box's row pairs it.
        home.window.decorView.button()!!.performClick()
        val row = AndroidHost.await("the box in the dialog") {
            ((home as FragmentActivity).supportFragmentManager.findFragmentByTag("Send2TVDialogFragment") as? DialogFragment)
                ?.dialog?.window?.decorView?.let { AndroidHost.viewWithText(it, "Living room") }?.takeIf { it.isShown }
        }
        (row.parent as View).performClick()
        AndroidHost.await("the box paired") {
            !box().isNull("connected") &&
                GlobalContext.get().get<Send2TVPair>().isConnected
        }
        return home
    }

    /** Ana has been through her parental PIN's first use, which the player otherwise asks her to complete first. */
    fun parentalPinFirstUseDone() {
        runBlocking { GlobalContext.get().get<ChangePinFirstUseUseCase>().execute(PinType.PARENTALCONTROL, false) }
    }
}
