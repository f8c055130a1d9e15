package taltetra

import com.melvero.mca.go.application.AndroidHost.shownTexts
import android.app.Application
import android.content.Intent
import app.channel.store.GetCatalogUseCase
import app.config.SignedInApp
import app.config.StandInBackend
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.taltetra.activities.BFFTalteTraActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The channel home as ContentNavigator opens it for a channel with sub-channels ("channelId"),
 * signed in against the stand-in: the screen shows the channel's BFF sections (thematic-sites) and their items.
 */
@RunWith(RobolectricTestRunner::class)
class ChannelHomeScreenTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private lateinit var app: SignedInApp

    @After
    fun stop() = app.close()

    @Test
    fun theChannelHomeShowsTheChannelsSections() {
        app = AndroidHost.signedInAtSplash(application, backend)
        // The channel catalogue, as the side menu of the start's home loads it.
        app.run { app.koin.get<GetCatalogUseCase>().prefetch() }
        val screen = AndroidHost.open(application, Intent(application, BFFTalteTraActivity::class.java).putExtra("channelId", 200L))

        // The channel's title, then its one section of the stand-in's data.
        val shown = AndroidHost.await("the channel home's rails") { shownTexts(screen.window.decorView).takeIf { "Lo mejor del deporte" in it } }
        assertEquals(listOf("Deportes extra", "Lo mejor del deporte"), shown.filter { it.isNotEmpty() })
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
