package com.melvero.mca.go.login

import android.app.Application
import app.config.StandInBackend
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.common.widgets.webview.LoginOidcWebView
import com.melvero.mca.go.home.activities.BFFHomeActivity
import com.melvero.mca.go.login.oidc.activities.LoginOidcActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.webkit.JsPromptResult
import java.io.File
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL

/**
 * Against the stand-in backend, its instance set to OIDC sign-in: Splash routes to the OIDC screen, whose
 * sign-in button opens the stand-in's sign-in page; the page's answer (what its script hands to window.Hybridge.send,
 * which the bridge passes to the app as a prompt) signs the user in, and home opens.
 */
@RunWith(RobolectricTestRunner::class)
class OidcLoginTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun theSignInPagesAnswerThroughTheBridgeOpensHome() {
        AndroidHost.start(app)
        val login = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, AndroidHost.open(app, AndroidHost.launcherIntent(app)))!!)
        assertEquals(LoginOidcActivity::class.java, login.javaClass)

        var clicked = false
        var sent = false
        val home = AndroidHost.nextStartedActivity(app, login, 20_000) {
            val webView = it.findViewById<LoginOidcWebView?>(R.id.loading_web_view_web_view)
            val url = webView?.let { view -> shadowOf(view).lastLoadedUrl }
            if (!clicked) {
                clicked = true
                (it as LoginOidcActivity).activityBinding.loginButton.getChildAt(0).performClick()
            } else if (url != null && !sent) {
                sent = true
                // The page's form, filled and sent as the user does; its script hands the answer to the bridge's prompt
                val answer = post(url.substringBefore("/oidc/") + "/oidc/login", "nonce=${url.substringAfter("nonce=")}&username=ana@example.test&password=ana-pass")
                webView.webChromeClient!!.onJsPrompt(webView, url, answer, "hybridge", promptResult())
            }
        }
        assertEquals(BFFHomeActivity::class.java.name, home?.component?.className)
    }

    /** The prompt's answer channel, as the WebView hands it to its chrome client. */
    private fun promptResult(): JsPromptResult {
        val receiver = Class.forName("android.webkit.JsResult\$ResultReceiver")
        val ignore = Proxy.newProxyInstance(receiver.classLoader, arrayOf(receiver)) { _, _, _ -> null }
        return JsPromptResult::class.java.getConstructor(receiver).newInstance(ignore)
    }

    private fun post(url: String, form: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Accept", "application/json")
        connection.outputStream.use { it.write(form.toByteArray()) }
        return connection.inputStream.bufferedReader().readText()
    }

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            val oidc = File.createTempFile("oidc", ".json").apply { deleteOnExit() }
            oidc.writeText(File("stubs/backend/data.json").readText().replace("\"AUTH\": {\"AUTH_TYPE\": 0}", "\"AUTH\": {\"AUTH_TYPE\": 4}"))
            backend = StandInBackend(oidc)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
