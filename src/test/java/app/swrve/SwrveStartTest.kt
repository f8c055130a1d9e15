package app.swrve

import android.app.Application
import app.config.StandInBackend
import app.analytics.swrve.SwrveEventType
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.application.AndroidHost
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
 * Job N4: the operator's Android settings enable Swrve. They come with the session, after the process start, so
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
        AndroidHost.await("the login event at Swrve's servers") {
            ObjectMapper().readTree(backend.get("/_stub/engagement/state"))["swrveBatches"]
                .any { batch -> batch["user"].asText() == "1001" && batch["events"].any { it["name"]?.asText() == SwrveEventType.LOGIN_COMPLETE.value } }
        }
    }

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend.withData { data ->
                (data.at("/instances/33/keyValues/SphAndroid") as ObjectNode).putObject("ANALYTICS")
                    .put("SWRVE_ENABLED", true).put("SWRVE_APP_ID", 31337).put("SWRVE_API_KEY", "stand-in-key")
            }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
