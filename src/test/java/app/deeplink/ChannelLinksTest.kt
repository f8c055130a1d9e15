package app.deeplink

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import app.config.StandInBackend
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.taltetra.activities.BFFTalteTraActivity
import com.melvero.mca.go.thematic.activities.ThematicActivity
import com.melvero.mca.go.thematic.models.ThematicExtras
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The channels' links (the splash receives them) open from home, once the channel catalogue has loaded:
 * the channels link the menu's channel home, a channel's link and a catalogue link that channel's screen, and a
 * link to a channel the catalogue doesn't have opens nothing.
 */
@RunWith(RobolectricTestRunner::class)
class ChannelLinksTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://tv.provider.example/$path"))

    /**
     * The home that the splash opens for a second [path]. A device reuses the first home (SINGLE_TOP, CLEAR_TOP);
     * here both stand, and the screens that the earlier ones opened are dropped.
     */
    private fun homeFor(path: String): Activity {
        shadowOf(app).clearNextStartedActivities()
        return AndroidHost.open(app, AndroidHost.nextStartedActivity(app, AndroidHost.open(app, link(path)))!!)
    }

    private fun thematicChannel(home: Activity): Long {
        val screen = AndroidHost.nextStartedActivity(app, home)
        assertEquals(ThematicActivity::class.java.name, screen?.component?.className)
        return screen!!.getParcelableExtra<ThematicExtras>("extraTA")!!.endValue
    }

    @Test
    fun theChannelsLinksOpenTheirChannels() {
        // The menu's channel home: the stand-in's CHA103, Romance, with its section.
        val channels = AndroidHost.nextStartedActivity(app, AndroidHost.openHome(app, link("channels")))
        assertEquals(BFFTalteTraActivity::class.java.name, channels?.component?.className)
        val romance = AndroidHost.open(app, channels!!)
        AndroidHost.await("the channel home's section") { AndroidHost.shownTexts(romance.window.decorView).takeIf { "Historias de amor" in it } }

        // CHA100, Cine, and CHA101, Series, thematic channels of the menu.
        assertEquals(100L, thematicChannel(homeFor("channels/cine-100")))
        assertEquals(101L, thematicChannel(homeFor("catalog/series-101")))

        assertNull(AndroidHost.nextStartedActivity(app, homeFor("channels/nada-987"), stillMillis = 5_000))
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
