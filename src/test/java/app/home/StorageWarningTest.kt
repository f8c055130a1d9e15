package app.home

import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import app.config.StandInBackend
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.player.ui.PlayerFragment
import androidx.appcompat.app.AppCompatActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.net.HttpURLConnection
import java.net.URL

/**
 * On home: with Ana's recordings near her quota (the stand-in's quota notifications on, her quota 1,900 s,
 * "Evening news" of 1,800 s recorded), home warns that her storage is almost full, and the warning stays while the
 * embedded player starts, until she answers it.
 */
@RunWith(RobolectricTestRunner::class)
class StorageWarningTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun theStorageWarningWaitsForHerAnswer() {
        val home = AndroidHost.openHome(app) as AppCompatActivity
        val warning = AndroidHost.await("the storage warning") {
            (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.takeIf { it.isShowing }
        }
        assertEquals(app.getString(R.string.quota_almost_full_message), shadowOf(warning).message)
        // The embedded player's start, which reset the player's overlays, leaves home's warning open.
        AndroidHost.await("the embedded player") { home.supportFragmentManager.fragments.any { it is PlayerFragment && it.isResumed } }
        assertTrue(warning.isShowing)

        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AndroidHost.await("the warning closed") { !warning.isShowing }
    }

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend.withData { data ->
                val toggles = data.path("instances").path("33").path("keyValues").path("global").path("FEATURE_TOGGLES_BY_DEVICE") as ObjectNode
                toggles.putObject("RECORDINGS_QUOTA_NOTIFICATIONS_ENABLED").put("default", true)
                data.putObject("account").putObject("users").putObject("1001").put("quotaSeconds", 1900)
            }
            // Her recording, scheduled at the stand-in's BFF as her device.
            val connection = URL(backend.baseUrl + "/bff/instance/33/service/recordings").openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Authorization", "OP Basic=1|stand-in-device-ana:1")
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write("{\"liveSchedulePid\": \"LSC5001\"}".toByteArray()) }
            check(connection.responseCode == 200) { "recording refused: ${connection.responseCode}" }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
