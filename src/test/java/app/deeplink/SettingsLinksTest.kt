package app.deeplink

import android.app.Application
import android.content.Intent
import android.net.Uri
import app.config.StandInBackend
import app.preferences.AudioSubtitlesPreferenceFragment
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.shownTexts
import com.melvero.mca.go.channelmanagement.activities.ChannelManagementActivity
import com.melvero.mca.go.home.activities.BFFHomeActivity
import com.melvero.mca.go.preferences.activities.PayTVPreferenceActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The settings' links through the splash, on an instance with favourite channels (which channel management
 * needs): the channel management link opens the user's channels once the guide's channels are in, and a settings
 * link to a section opens the settings screen on that section.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsLinksTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://tv.provider.example/$path"))

    @Test
    fun theSettingsLinksOpenTheirScreens() {
        val channels = AndroidHost.nextStartedActivity(app, AndroidHost.openHome(app, link("manage-channels")))
        assertEquals(ChannelManagementActivity::class.java.name, channels?.component?.className)
        val screen = AndroidHost.open(app, channels!!)
        AndroidHost.await("the channel list") { "Deportes 24" in shownTexts(screen.window.decorView) }

        // The splash receives a link to the profile's audio and subtitles (the first home, still there, may route it too):
        // the settings screen opens the profile's settings, which open the link's section.
        val splash = AndroidHost.open(app, link("settings/audio-and-subtitles"))
        val home = AndroidHost.open(app, generateSequence { AndroidHost.nextStartedActivity(app, splash) }.first { it.component?.className == BFFHomeActivity::class.java.name })
        val settings = AndroidHost.open(app, generateSequence { AndroidHost.nextStartedActivity(app, home) }.firstOrNull { it.component?.className == PayTVPreferenceActivity::class.java.name }!!) as PayTVPreferenceActivity
        AndroidHost.await("the audio and subtitles settings") { settings.supportFragmentManager.fragments.filterIsInstance<AudioSubtitlesPreferenceFragment>().firstOrNull() }
    }

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend.withData { data ->
                (data.findValue("FEATURE_TOGGLES_BY_DEVICE") as ObjectNode).putObject("FAVORITE_CHANNEL_ENABLED").put("default", true)
            }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
