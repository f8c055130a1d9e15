/*
 * Checks that the login screen does not hang when the backend refuses a token passed in through
 * the in-app web's bridge. The test reaches the screen through splash, taps register to open the
 * web screen, then hands its chrome client a prompt message as the page would. It waits for an
 * alert dialog and compares the dialog's text with the app's service-login error string.
 */
package com.melvero.mca.go.login

import android.app.Application
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.WebView
import app.config.StandInBackend
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.login.activities.LoginInAppWebActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * A token's refusal, from the login screen that Splash routes to: the in-app web hands the app a token that the
 * backend never issued, and the screen ends in its sign-in error instead of waiting for good.
 */
@RunWith(RobolectricTestRunner::class)
class LoginInAppWebRefusedTokenTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun aTokenTheBackendRefusesEndsInTheScreensError() {
        AndroidHost.start(app)
        // The launcher opens the splash, and the intent that the splash starts is opened as the
        // login screen.
        val login = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, AndroidHost.open(app, AndroidHost.launcherIntent(app)))!!)
        // The callback runs repeatedly while waiting, so this flag keeps the register tap to a
        // single one.
        var tapped = false
        val next = AndroidHost.nextStartedActivity(app, login) {
            // The sign-in button is disabled while the screen loads; once it is enabled, the
            // screen is ready for a tap.
            if (!tapped && it.findViewById<View>(R.id.login_user_password_button).isEnabled) {
                tapped = true
                it.findViewById<View>(R.id.login_user_password_register).performClick()
            }
        }
        assertEquals(LoginInAppWebActivity::class.java.name, next?.component?.className)
        val web = AndroidHost.open(app, next!!).findViewById<WebView>(R.id.web_view)

        // One hour ahead (3,600,000 ms), so the token is not yet expired and only being unknown to
        // the backend can cause the refusal.
        val expiration = System.currentTimeMillis() + 3_600_000
        val message = """{"action":"register_autologin","status":0,"token":"never-issued","expiration":$expiration}"""
        // Calls the chrome client directly, as the WebView does for window.prompt; the empty
        // result object means the prompt's answer is ignored.
        web.webChromeClient!!.onJsPrompt(web, shadowOf(web).lastLoadedUrl, message, "hybridge", JsPromptResult { })

        // Polls until a dialog exists and is showing, then returns it.
        val error = AndroidHost.await("the sign-in error") { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
        assertEquals(app.getString(R.string.go_error_service_login), shadowOf(error).message.toString())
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
