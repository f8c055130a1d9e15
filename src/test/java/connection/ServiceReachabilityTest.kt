package connection

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import app.alert.AlertHelper
import app.checks.GetApplicationChecksCurrentStateUseCase
import app.config.StandInBackend
import authentication.repository.AuthenticationRepository
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.login.activities.SplashActivity
import com.melvero.mca.go.profile.activities.ProfileActivity
import com.melvero.mca.gvpclient.model.type.CheckState
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/**
 * The connection check as the program's start joins it: the connection monitor that the start registers with the
 * system (runStartupCheck) hears the phone move from Wi-Fi to mobile, the start's network listener
 * (initNetworkListener) reopens the network check, and the screen in front asks the stand-in backend
 * again: while it is down the check stays open and the screen shows the no-connection alert.
 */
@RunWith(RobolectricTestRunner::class)
class ServiceReachabilityTest {

    private fun settle(): CheckState {
        val until = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        return runBlocking { GlobalContext.get().get<GetApplicationChecksCurrentStateUseCase>()().network }
    }

    /** The system tells the registered callbacks that the active network now uses [transport]. */
    private fun networkMovesTo(transport: Int) {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(transport) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(connectivity.activeNetwork!!, capabilities) }
    }

    @Test
    fun aBackendThatGoesDownIsSeenOnTheNextNetworkChange() {
        AndroidHost.start(RuntimeEnvironment.getApplication())
        runBlocking { withTimeout(30_000) { GlobalContext.get().get<AuthenticationRepository>().signIn("ana@example.test", "ana-pass") } }
        networkMovesTo(NetworkCapabilities.TRANSPORT_WIFI)
        Robolectric.buildActivity(SplashActivity::class.java).create()
        val screen = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        assertEquals(CheckState.CHECKED, settle())
        assertFalse(AlertHelper.isDialogShownFor(screen))

        backend.setAvailable(false)
        networkMovesTo(NetworkCapabilities.TRANSPORT_CELLULAR)
        assertEquals(CheckState.CHECKING, settle())
        assertTrue(AlertHelper.isDialogShownFor(screen))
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
