package com.melvero.mca.go.login

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.config.StandInBackend
import app.login2.LoginUserPasswordUseCase
import app.retry.RetryFragment
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.common.widgets.views.snackbar.CustomSnackbarView
import com.melvero.mca.go.login.challengecode.activities.LoginChallengeCodeActivity
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.net.HttpURLConnection
import java.net.URL

/**
 * Job A6 against the stand-in backend: a device that is not trusted yet (a TV) gets a challenge code and shows it
 * as an ACTIVATE link; the signed-in phone opens the link, Splash routes it to the challenge-code screen, a wrong
 * code is refused (its snackbar shows, no device is added) and the right one makes the TV one of the user's
 * trusted devices.
 */
@RunWith(RobolectricTestRunner::class)
class ChallengeCodeActivationTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun theActivateLinkMakesTheDeviceThatAskedForTheCodeTrusted() {
        AndroidHost.start(app)
        runBlocking { GlobalContext.get().get<LoginUserPasswordUseCase>()("ana@example.test", "ana-pass") }
        val tv = tvChallenge()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(tv["Url"].asText())).setPackage(app.packageName)

        val next = AndroidHost.nextStartedActivity(app, AndroidHost.open(app, link))
        assertEquals(LoginChallengeCodeActivity::class.java.name, next?.component?.className)
        val screen = AndroidHost.open(app, next!!) as FragmentActivity
        val devices = trustedDevices().size()

        submit(screen, "WRONG23456")
        val snackbar = waitFor { screen.window.decorView.find(CustomSnackbarView::class.java) }
        assertEquals(screen.getString(R.string.wifi_modal_texto_error_invalid), snackbar.tvMessage.text.toString())
        assertEquals(devices, trustedDevices().size())

        submit(screen, tv["Challenge"].asText())
        waitFor { screen.supportFragmentManager.findFragmentById(R.id.home_container) as? RetryFragment }
        assertEquals("Living room TV", trustedDevices().single { it["DeviceId"].asText() == "tv-living-room" }["FriendlyName"].asText())
    }

    /** What the TV does: an anonymous session, then a challenge code for itself. */
    private fun tvChallenge(): JsonNode {
        val middleware = "${backend.baseUrl}/dravitro/service3.0"
        val anonymous = URL("$middleware/AuthenticationService.svc/LoginAnonymous").openConnection() as HttpURLConnection
        anonymous.doOutput = true
        anonymous.outputStream.use { it.write("instanceId=33".toByteArray()) }
        val token = ObjectMapper().readTree(anonymous.inputStream)["Content"]["Token"].asText()
        return ObjectMapper().readTree(URL("$middleware/RegistrationService.svc/RegisterTrustedDeviceChallenge?token=$token" +
                "&trustedDeviceId=tv-living-room&trustedDeviceTypeId=5&friendlyName=Living%20room%20TV"))["Content"]
    }

    private fun trustedDevices(): JsonNode = ObjectMapper().readTree(backend.get("/_stub/account/state?userId=1001"))["trustedDevices"]

    private fun submit(screen: Activity, code: String) {
        screen.findViewById<EditText>(R.id.username_input).setText(code)
        screen.findViewById<ViewGroup>(R.id.submit_button).getChildAt(0).performClick() // ButtonLayout's inner container takes the tap
    }

    private fun <T> waitFor(what: () -> T?): T {
        val until = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            what()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("not reached within 15 s")
    }

    private fun <T : View> View.find(type: Class<T>): T? = when {
        type.isInstance(this) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(type) }
        else -> null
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
