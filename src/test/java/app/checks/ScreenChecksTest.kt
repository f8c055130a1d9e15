package app.checks

import android.os.Looper
import app.config.StandInBackend
import authentication.repository.AuthenticationRepository
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.login.activities.SplashActivity
import com.melvero.mca.go.profile.activities.ProfileActivity
import com.melvero.mca.gvpclient.model.app.ApplicationCheckEvent
import com.melvero.mca.gvpclient.model.app.ApplicationChecksState
import com.melvero.mca.gvpclient.model.type.CheckState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app checks as the program joins them: the start's checks listener (initApplicationChecksListener) hands the
 * checks to the screen in front, here the profile screen, which runs them against the stand-in
 * backend: network first, then location, then profiles, which the profile screen leaves to the
 * user's choice. While the backend is down the network check stays open and nothing follows it.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenChecksTest {

    private fun settle(): ApplicationChecksState {
        val until = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        return runBlocking { GlobalContext.get().get<GetApplicationChecksCurrentStateUseCase>()() }
    }

    @Test
    fun theScreenRunsTheChecksInOrderAndHoldsThemWhileTheBackendIsDown() {
        AndroidHost.start(RuntimeEnvironment.getApplication())
        val koin = GlobalContext.get()
        runBlocking { withTimeout(30_000) { koin.get<AuthenticationRepository>().signIn("ana@example.test", "ana-pass") } }
        // The process's first screen is Splash (ActivityTracker restarts any other); the profile screen follows it.
        Robolectric.buildActivity(SplashActivity::class.java).create()
        Robolectric.buildActivity(ProfileActivity::class.java).setup()
        settle()
        val events = mutableListOf<ApplicationCheckEvent>()
        CoroutineScope(Dispatchers.Unconfined).launch { koin.get<ObserveApplicationCheckEventsUseCase>().events().collect { events += it } }

        backend.setAvailable(false)
        koin.get<ResetApplicationChecksUseCase>().reset()
        assertEquals(ApplicationChecksState(CheckState.CHECKING, CheckState.NOT_CHECKED, CheckState.NOT_CHECKED), settle())
        assertEquals(listOf(ApplicationCheckEvent.Network), events)

        backend.setAvailable(true)
        events.clear()
        koin.get<ResetApplicationChecksUseCase>().reset()
        assertEquals(ApplicationChecksState(CheckState.CHECKED, CheckState.CHECKED, CheckState.NOT_CHECKED), settle())
        assertEquals(listOf(ApplicationCheckEvent.Network, ApplicationCheckEvent.Location, ApplicationCheckEvent.Profiles), events)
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
