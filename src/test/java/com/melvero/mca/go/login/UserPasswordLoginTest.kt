package com.melvero.mca.go.login

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.config.StandInBackend
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.home.activities.BFFHomeActivity
import com.melvero.mca.go.login.activities.LoginUserPasswordActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Sign-in on the screen that Splash routes to without a session, against the stand-in backend: the user/password
 * screen refuses a wrong password (its error shows) and signs in with the right one (home opens). A user whose
 * devices fill his account's room (two at this test's stand-in) is refused with the service's device-limit message.
 */
@RunWith(RobolectricTestRunner::class)
class UserPasswordLoginTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun aWrongPasswordIsRefusedAndTheRightOneOpensHome() {
        AndroidHost.start(app)
        val login = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, AndroidHost.open(app, AndroidHost.launcherIntent(app)))!!)
        assertEquals(LoginUserPasswordActivity::class.java, login.javaClass)

        assertNull(signIn(login, "wrong-pass"))
        assertEquals(View.VISIBLE, login.findViewById<TextView>(R.id.login_user_password_error).visibility)
        assertNull(signIn(login, "luis-pass", "luis@example.test"))
        assertTrue(login.findViewById<TextView>(R.id.login_user_password_error).text.startsWith("You have reached the maximum number of devices."))
        assertEquals(2, ObjectMapper().readTree(backend.get("/_stub/account/state?userId=1002"))["trustedDevices"].size())
        val home = signIn(login, "ana-pass")
        assertEquals(BFFHomeActivity::class.java.name, home?.component?.className)
        // Home starts a new task in place of the sign-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    /** Types the user's name and [password] once the screen has loaded, taps the button, and waits for the next screen. */
    private fun signIn(login: Activity, password: String, user: String = "ana@example.test"): Intent? {
        var typed = false
        return AndroidHost.nextStartedActivity(app, login, 10_000) {
            val button = it.findViewById<View>(R.id.login_user_password_button)
            if (!typed && button.isEnabled) {
                typed = true
                it.findViewById<EditText>(R.id.login_user_password_username).setText(user)
                it.findViewById<EditText>(R.id.login_user_password_password).setText(password)
                button.performClick()
            }
        }
    }

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend.withData { data ->
                (data.path("settings") as ObjectNode).put("maxTrustedDevices", 2)
                val luis = data.path("users").first { it.path("user").path("ID").asInt() == 1002 }
                (luis.path("trustedDevices") as ArrayNode).addObject().put("ID", 3).put("DeviceId", "stand-in-device-luis-tv")
                    .put("DeviceTypeId", 5).put("FriendlyName", "Luis's TV").put("Enabled", 1)
            }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
