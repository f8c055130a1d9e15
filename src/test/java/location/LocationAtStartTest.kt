package location

import android.app.Application
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.fragment.app.FragmentActivity
import app.config.StandInBackend
import app.login2.LoginUserPasswordUseCase
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.home.activities.BFFHomeActivity
import com.melvero.mca.go.location.activities.LocationAccessActivity
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * With the instance's geolocation mandatory, the start of a signed-in user whose phone has not allowed
 * the app its location opens the full-screen location screen instead of home, and the guide's line-up, which
 * live playback plays from, is not synced. The user taps the screen's button and allows the location: the start
 * goes on to home, with the guide synced.
 */
@RunWith(RobolectricTestRunner::class)
class LocationAtStartTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun lineUp() = runBlocking { GlobalContext.get().get<app.channel.EpgRepository>().getLiveChannels() }

    @Test
    fun theStartWaitsForTheLocationBeforeTheGuide() {
        AndroidHost.start(app)
        runBlocking { GlobalContext.get().get<LoginUserPasswordUseCase>()("ana@example.test", "ana-pass") }
        val gate = AndroidHost.nextStartedActivity(app, AndroidHost.open(app, AndroidHost.launcherIntent(app)))!!
        assertEquals(LocationAccessActivity::class.java.name, gate.component?.className)
        assertEquals(0, lineUp().size)

        val screen = AndroidHost.open(app, gate) as FragmentActivity
        val allow = screen.getString(R.string.siActivateLocation_activateLocationButton)
        val button = {
            (screen.supportFragmentManager.fragments.singleOrNull()?.view as? ViewGroup)?.getChildAt(0)
                .let { it as? RootForTest }?.semanticsOwner?.getAllSemanticsNodes(true)
                ?.firstOrNull { SemanticsActions.OnClick in it.config && SemanticsProperties.Disabled !in it.config && it.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { text -> text.text == allow } }
        }
        AndroidHost.await("the location button") { button() != null }
        button()!!.config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(BFFHomeActivity::class.java.name, AndroidHost.nextStartedActivity(app, screen)?.component?.className)
        assertTrue(screen.isFinishing)
        assertEquals(2, lineUp().size)
    }

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend(mandatoryLocationData())
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
