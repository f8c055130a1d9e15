package player.metadata

import android.app.Application
import android.view.View
import app.config.SignedInApp
import app.config.StandInBackend
import app.pin4.ChangePinFirstUseUseCase
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.player.ui.PlayerScreen
import com.melvero.mca.gvpclient.model.type.PinType
import dialogs.MetadataDialogFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Where the instance turns the player's info button on (its CONTENT_EXTENDED_METADATA_IN_PLAYER_ENABLED, off in
 * the stand-in's own data). Ana plays Deportes 24 from the guide (the cover of its programme on air), taps the picture,
 * then the miniguide's info button: the sheet tells of the programme airing on the channel, and its time line reads the
 * day and the hour the programme began. The same for a film (El Gran
 * Partido, from its cover on home and the detail's play button) shows the film's title and description.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MetadataOverlayTest {

    private val app = SignedInApp(backend = StandInBackend.withData { data ->
        (data.at("/instances/33/keyValues/global/FEATURE_TOGGLES_BY_DEVICE") as ObjectNode)
            .putObject("CONTENT_EXTENDED_METADATA_IN_PLAYER_ENABLED").put("default", true)
    })

    @After
    fun stop() {
        app.close()
        app.backend.close()
    }

    /** Taps the picture, then the miniguide's info button; waits for the sheet, until [shows] holds for its texts. */
    private fun PlayerScreen.infoSheet(what: String, shows: (List<String>) -> Boolean): List<String> {
        tapPicture()
        val info = view(R.id.miniguide_view).findViewById<View>(R.id.fullscreen_button)
        assertTrue("the info button shown", info.isShown)
        info.performClick()
        return AndroidHost.await(what) {
            activity.get().supportFragmentManager.fragments.filterIsInstance<MetadataDialogFragment>().singleOrNull()?.view
                ?.let(AndroidHost::shownTexts)?.takeIf(shows)
        }
    }

    @Test
    fun theInfoButtonShowsTheProgrammesAndTheFilmsMetadata() {
        app.run { app.koin.get<ChangePinFirstUseUseCase>().execute(PinType.PARENTALCONTROL, false) }
        val live = PlayerScreen.fromGuide(app, 2)
        live.assertPlays("/media/live2/manifest.mpd")
        // Once it plays (its readiness hides the controls a tap showed before).
        AndroidHost.await("the channel playing") { app.run { live.viewModel!!.channelGuide.isPlaying() } }
        // The channel's line reads "On now Deportes 24 (2)" while the programme airs.
        val sheet = live.infoSheet("the programme airing on the channel") { "On now Deportes 24 (2)" in it }
        // Its time line: the day and the hour the programme began (the guide's times are in seconds).
        val start = Date(live.session!!.liveSchedule!!.startTime * 1000L)
        val day = if (SimpleDateFormat("yyyyMMdd", Locale.ROOT).run { format(start) == format(Date()) }) "Today" else "Yesterday"
        assertTrue(sheet.toString(), "$day, ${SimpleDateFormat("HH:mm", Locale.ROOT).format(start)}" in sheet)
        live.close()

        val film = PlayerScreen.fromHome(app, "El Gran Partido")
        AndroidHost.await("the film playing") { app.run { film.viewModel!!.vodController.isPlaying() } }
        film.infoSheet("the film's title and description") { it.containsAll(listOf("El Gran Partido", "Un equipo, una final")) }
    }
}
