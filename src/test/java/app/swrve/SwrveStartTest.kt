package app.swrve

import android.app.Application
import android.view.View
import android.widget.EditText
import app.config.StandInBackend
import app.analytics.swrve.SwrveEventType
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.R
import com.melvero.mca.go.home.activities.BFFHomeActivity
import com.swrve.sdk.SwrveSDK
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The operator's Android settings enable Swrve. They come with the session, after the process start, so
 * a sign-in through Splash (its login-complete step) creates the Swrve instance and starts it for the user, and its
 * login event reaches Swrve's servers (the stand-in's, the "swrve" setting pointing there) as home opens.
 */
@RunWith(RobolectricTestRunner::class)
class SwrveStartTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun aSignInStartsSwrveWhenTheSettingsEnableIt() {
        AndroidHost.openHome(app)
        AndroidHost.await("the Swrve instance") { SwrveSDK.getInstance() }
        assertTrue(SwrveSDK.isStarted())
        assertEquals("1001", SwrveSDK.getUserId())
        AndroidHost.await("the login event at Swrve's servers") { hasLoginEvent(backend, "1001") }
    }

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = withSwrve()
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}

/** The stand-in's own data, with the operator's Android settings enabling Swrve. */
private fun withSwrve() = StandInBackend.withData { data ->
    (data.at("/instances/33/keyValues/SphAndroid") as ObjectNode).putObject("ANALYTICS")
        .put("SWRVE_ENABLED", true).put("SWRVE_APP_ID", 31337).put("SWRVE_API_KEY", "stand-in-key")
}

/** Whether the stand-in's Swrve servers received a batch of [user]'s with the login event. */
private fun hasLoginEvent(backend: StandInBackend, user: String) =
    ObjectMapper().readTree(backend.get("/_stub/engagement/state"))["swrveBatches"]
        .any { batch -> batch["user"].asText() == user && batch["events"].any { it["name"]?.asText() == SwrveEventType.LOGIN_COMPLETE.value } }

/**
 * Swrve after a first sign-in on the login screen's own fields (no session, so Splash shows the login screen and the
 * sign-in goes home without the splash's login-complete step): Swrve is started for the user, and the login event
 * reaches Swrve's servers. (Its own class: each test class runs in its own process, with no Swrve instance yet.)
 * She taps as soon as the button is on, while the screen's location and home-zone checks still ask for a session:
 * her sign-in makes its own with her name and password, and home opens.
 */
@RunWith(RobolectricTestRunner::class)
class SwrveSignInTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun aSignInOnTheLoginScreenStartsSwrve() {
        // Her phone's network is slow, and she taps as soon as she can: the screen's checks are still asking then.
        backend.setDelay(200)
        AndroidHost.start(app)
        val login = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, AndroidHost.open(app, AndroidHost.launcherIntent(app)))!!)
        val button = AndroidHost.await("the sign-in button on") { login.findViewById<View>(R.id.login_user_password_button).takeIf { it.isEnabled } }
        login.findViewById<EditText>(R.id.login_user_password_username).setText("ana@example.test")
        login.findViewById<EditText>(R.id.login_user_password_password).setText("ana-pass")
        button.performClick()
        val home = AndroidHost.nextStartedActivity(app, login)
        assertEquals(BFFHomeActivity::class.java.name, home?.component?.className)
        AndroidHost.open(app, home!!)
        AndroidHost.await("the Swrve instance") { SwrveSDK.getInstance() }
        assertTrue(SwrveSDK.isStarted())
        assertEquals("1001", SwrveSDK.getUserId())
        AndroidHost.await("her login event at Swrve's servers") { hasLoginEvent(backend, "1001") }
    }

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = withSwrve()
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
