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
import app.retry.RetryFragment
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.material.textfield.TextInputLayout
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.common.widgets.views.snackbar.CustomSnackbarView
import com.melvero.mca.go.login.challengecode.activities.LoginChallengeCodeActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Against the stand-in backend: a device that is not trusted yet (a TV) gets a challenge code and shows it
 * as an ACTIVATE link; the signed-in phone opens the link, Splash routes it to the challenge-code screen, a wrong
 * code is refused (its snackbar shows, no device is added) and the right one makes the TV one of the user's
 * trusted devices.
 */
@RunWith(RobolectricTestRunner::class)
class ChallengeCodeActivationTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun theActivateLinkMakesTheDeviceThatAskedForTheCodeTrusted() {
        val tv = backend.tvChallenge("trustedDeviceId=tv-living-room&trustedDeviceTypeId=5&friendlyName=Living%20room%20TV")
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(tv["Url"].asText())).setPackage(app.packageName)
        val screen = AndroidHost.openHome(app, link) as FragmentActivity
        assertEquals(LoginChallengeCodeActivity::class.java, screen.javaClass)
        val devices = trustedDevices().size()
        // Before anything is typed, the code's field reads its hint, not an error.
        val codeField = screen.findViewById<TextInputLayout>(R.id.username_layout)
        assertEquals("The 10-character code from your TV", AndroidHost.await("the code's hint") { codeField.helperText?.toString() })

        submit(screen, "WRONG23456")
        AndroidHost.await("the snackbar") { snackbar(screen) != null }
        assertEquals("The code is not valid. Check it and try again", snackbar(screen)!!.tvMessage.text.toString())
        assertEquals(devices, trustedDevices().size())

        submit(screen, tv["Challenge"].asText())
        AndroidHost.await("the retry screen") { screen.supportFragmentManager.findFragmentById(R.id.home_container) is RetryFragment }
        assertEquals("Living room TV", trustedDevices().single { it["DeviceId"].asText() == "tv-living-room" }["FriendlyName"].asText())
    }

    private fun trustedDevices(): JsonNode = ObjectMapper().readTree(backend.get("/_stub/account/state?userId=1001"))["trustedDevices"]

    private fun submit(screen: Activity, code: String) {
        screen.findViewById<EditText>(R.id.username_input).setText(code)
        screen.findViewById<ViewGroup>(R.id.submit_button).getChildAt(0).performClick() // ButtonLayout's inner container takes the tap
    }

    private fun snackbar(screen: Activity): CustomSnackbarView? = screen.window.decorView.snackbar()

    private fun View.snackbar(): CustomSnackbarView? =
        this as? CustomSnackbarView ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).snackbar() } }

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
