package app.mytv

import com.melvero.mca.go.application.AndroidHost.shownTexts
import android.app.Application
import android.content.Intent
import app.config.SignedInApp
import app.config.StandInBackend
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
 * the screen shows the user's continue-watching section from the stand-in's BFF with its films and episodes.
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
        val screen = AndroidHost.open(application, Intent(application, MyTVActivity::class.java))

        // The continue-watching row: its title, then the film and the episode (season, number, series) Ana is watching.
        val shown = AndroidHost.await("MyTV's rails") { shownTexts(screen.window.decorView).takeIf { "La Ciudad" in it } }
        assertTrue(shown.toString(), shown.containsAll(listOf("Watchlist", "La Ciudad", "S1 E1 Historias del Norte")))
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
