package channelmanagement

import android.app.Application
import android.content.Intent
import app.config.SignedInApp
import app.config.StandInBackend
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.shownTexts
import com.melvero.mca.go.channelmanagement.activities.ChannelManagementActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job J1: channel management opens as the settings' channels row opens it (HomeEpgNavigator.showManageChannels,
 * the activity with its arguments): the loading screen hands over to the list of the user's channels
 * (it threw "FragmentManager is already executing transactions" while the loading dialog was shown).
 */
@RunWith(RobolectricTestRunner::class)
class ChannelManagementScreenTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private lateinit var app: SignedInApp

    @After
    fun stop() = app.close()

    @Test
    fun theChannelListShows() {
        app = AndroidHost.signedInAtSplash(application, backend)
        app.run { app.koin.get<app.epg.EPGRepository>().syncEPGSuspend() }
        val screen = AndroidHost.open(application, Intent(application, ChannelManagementActivity::class.java)
            .putExtras(ChannelManagementActivity.createArguments(false)))

        val shown = AndroidHost.await("the channel list") { shownTexts(screen.window.decorView).takeIf { "Canal Uno" in it } }
        assertTrue(shown.toString(), shown.containsAll(listOf("Canal Uno", "Deportes 24")))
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
