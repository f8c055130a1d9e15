package app.catchup

import com.melvero.mca.go.application.AndroidHost.shownTexts
import android.app.Application
import android.content.Intent
import app.channel.store.GetCatalogUseCase
import app.config.SignedInApp
import app.config.StandInBackend
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.catchup.activities.CatchupActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job B4 through the catch-up screen as ContentNavigator.openCatchup opens it for a catch-up channel ("channelId"),
 * signed in against the stand-in: the screen shows the channel's catch-up channels (its last days' programmes).
 */
@RunWith(RobolectricTestRunner::class)
class CatchupScreenTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private lateinit var app: SignedInApp

    @After
    fun stop() = app.close()

    @Test
    fun theCatchupScreenListsTheChannelsLastDays() {
        app = AndroidHost.signedInAtSplash(application, backend)
        // The channel catalogue, as the side menu of the start's home loads it.
        app.run { app.koin.get<GetCatalogUseCase>().prefetch() }
        val screen = AndroidHost.open(application, Intent(application, CatchupActivity::class.java).putExtra("channelId", 300L))

        // The channel's title, then its catch-up channels' covers (a cover without a logo shows its title in capitals).
        val shown = AndroidHost.await("the catch-up channels") { shownTexts(screen.window.decorView).takeIf { "DEPORTES 24: 7 DÍAS" in it } }
        assertEquals(listOf("Últimos 7 días", "CANAL UNO: 7 DÍAS", "DEPORTES 24: 7 DÍAS"), shown.filter { it.isNotEmpty() })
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
