package app.mytv

import com.melvero.mca.go.application.AndroidHost.shownTexts
import android.app.Application
import android.content.Intent
import app.config.SignedInApp
import app.config.StandInBackend
import app.pvr2.PvrRecordingRepository
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.mycontents.activities.MyTVActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job B6 through My TV as the side menu's item opens it (its class, no extras), signed in against the stand-in:
 * the screen shows the user's continue-watching section from the stand-in's BFF with its films and episodes, and
 * (F2) the scheduled recordings section with the programme the user has recorded.
 */
@RunWith(RobolectricTestRunner::class)
class MyTvScreenTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private lateinit var app: SignedInApp

    @After
    fun stop() = app.close()

    @Test
    fun myTvShowsTheUsersContinueWatching() {
        app = AndroidHost.signedInAtSplash(application, backend)
        // F2: a programme recorded (the stand-in account's LSC5001) is listed in the scheduled recordings row.
        app.run { app.koin.get<PvrRecordingRepository>().scheduleRecording(LiveSchedule(_id = 5001, channelId = 10, name = "Evening news"), false) }
        val screen = AndroidHost.open(application, Intent(application, MyTVActivity::class.java))

        // The continue-watching row: its title, then the film and the episode (season, number, series) Ana is watching.
        val shown = AndroidHost.await("MyTV's rails") { shownTexts(screen.window.decorView).takeIf { "La Ciudad" in it && "Evening news" in it } }
        assertTrue(shown.toString(), shown.containsAll(listOf("Watchlist", "La Ciudad", "S1 E1 Historias del Norte", "Scheduled recordings", "Evening news")))
    }

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend()
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
