package com.melvero.mca.go.notifications

import android.os.Looper
import app.config.StandInBackend
import app.config2.GvpConfigFacade
import authentication.repository.AuthenticationRepository
import com.melvero.mca.go.notifications.services.NotificationService
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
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
 * In the program's own start (PayTVApplication, against the stand-in backend): the push token
 * that Firebase hands NotificationService goes through the app's register delegate into the session,
 * and the stand-in's trusted device keeps it (ModifyTrustedDevice); with no session nothing is sent.
 */
@RunWith(RobolectricTestRunner::class)
class PushTokenTest {

    /** The devices' tokens the stand-in keeps, once the app's register coroutine has had time to run. */
    private fun tokens(): JSONObject {
        val until = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        return JSONObject(backend.get("/_stub/engagement/state")).getJSONObject("pushTokens")
    }

    @Test
    fun theNewPushTokenReachesTheSignedInDevice() {
        RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(NotificationService::class.java).create().get()

        service.onNewToken("token-before-sign-in")
        assertEquals("{}", tokens().toString())

        val auth = GlobalContext.get().get<AuthenticationRepository>()
        runBlocking { withTimeout(30_000) { auth.signIn("ana@example.test", "ana-pass") } }
        service.onNewToken("token-1")
        val device = GvpConfigFacade.platformId // this device, as the app registered it
        assertEquals("{\"$device\":\"token-1\"}", tokens().toString())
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
