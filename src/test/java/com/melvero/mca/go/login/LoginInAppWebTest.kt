package com.melvero.mca.go.login

import android.app.Activity
import android.app.Application
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.WebView
import app.config.StandInBackend
import authentication.repository.AuthenticationRepository
import com.fasterxml.jackson.databind.ObjectMapper
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.home.activities.BFFHomeActivity
import com.melvero.mca.go.login.activities.LoginInAppWebActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/**
 * From the login screen that Splash routes to, against the stand-in backend: "forgot password" opens the
 * in-app web at the key values' remember-password page and "register" at the page that BuildSSORequest gives.
 * The account made there signs in with the token that the page hands the app (the hybrid bridge's
 * register_autologin, which the WebView passes to the screen's chrome client as window.prompt), and home opens.
 */
@RunWith(RobolectricTestRunner::class)
class LoginInAppWebTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun rememberPasswordAndRegisterOpenTheirPagesAndTheNewAccountSignsIn() {
        AndroidHost.start(app)
        val login = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, AndroidHost.open(app, AndroidHost.launcherIntent(app)))!!)

        assertEquals("${backend.baseUrl}/account/remember-password", shadowOf(webOf(inAppWeb(login, R.id.login_user_password_forgot))).lastLoadedUrl)

        val register = inAppWeb(login, R.id.login_user_password_register)
        val web = webOf(register)
        val page = shadowOf(web).lastLoadedUrl
        assertTrue(page, page.startsWith("${backend.baseUrl}/account/register?nonce="))
        // The page's form sent as the WebView sends it; the page then hands its answer to the bridge
        val message = post(page, "name=Eva&email=eva%40example.test&password=eva-pass")
        web.webChromeClient!!.onJsPrompt(web, page, message, "hybridge", JsPromptResult { })

        assertEquals(BFFHomeActivity::class.java.name, AndroidHost.nextStartedActivity(app, register, 20_000)?.component?.className)
        // The session the app now holds is one that the stand-in issued to the new account
        val token = GlobalContext.get().get<AuthenticationRepository>().currentSession!!.accessToken.token
        val user = ObjectMapper().readTree(URL("${backend.baseUrl}/dravitro/service3.0/UserService.svc/GetUser?token=$token"))
        assertEquals("eva@example.test", user["Content"]["Email"].asText())
    }

    /** Taps [button] once the login screen has loaded, and opens the in-app web screen that it starts. */
    private fun inAppWeb(login: Activity, button: Int): Activity {
        var tapped = false
        val next = AndroidHost.nextStartedActivity(app, login) {
            if (!tapped && it.findViewById<View>(R.id.login_user_password_button).isEnabled) {
                tapped = true
                it.findViewById<View>(button).performClick()
            }
        }
        assertEquals(LoginInAppWebActivity::class.java.name, next?.component?.className)
        return AndroidHost.open(app, next!!)
    }

    private fun webOf(screen: Activity): WebView = screen.findViewById(R.id.web_view)

    private fun post(url: String, form: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Accept", "application/json")
        connection.outputStream.use { it.write(form.toByteArray()) }
        return connection.inputStream.use { it.readBytes().decodeToString() }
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
