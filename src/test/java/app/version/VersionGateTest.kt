package app.version

import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.view.View
import app.config.StandInBackend
import app.login2.LoginUserPasswordUseCase
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * The version check at the start: the stand-in's settings (UPDATE, "[minimum SDK],[version]") ask more than the app
 * (25.07.100 on SDK 35) has. At a signed-in start the splash opens no screen and shows its version dialog: the
 * mandatory update's, which says why and offers the store link, when the version is too old, or the incompatible
 * one, which says why without the link, when the SDK is too low. A newer version in the store that the app doesn't
 * need reaches the login screen of a new user, which asks whether to update (Update, Cancel, don't ask again).
 */
private fun versionGateDialog(signedIn: Boolean = true): AlertDialog {
    val app: Application = RuntimeEnvironment.getApplication()
    AndroidHost.start(app)
    if (signedIn) runBlocking { GlobalContext.get().get<LoginUserPasswordUseCase>()("ana@example.test", "ana-pass") }
    // Signed in, nothing may start within 5 s; signed out, the login screen comes within the start tests' wait.
    val next = AndroidHost.nextStartedActivity(app, AndroidHost.open(app, AndroidHost.launcherIntent(app)), if (signedIn) 5_000 else 15_000)
    if (signedIn) assertNull(next) else AndroidHost.open(app, next!!)
    return AndroidHost.await("the version dialog") { (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing } }
}

/** What the dialog reads, its buttons' labels too, each with text. */
private fun shownTexts(dialog: AlertDialog): List<String> =
    AndroidHost.shownTexts(dialog.window!!.decorView).onEach { assertTrue("a blank text", it.isNotBlank()) }

private fun text(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

private fun standInAsking(minimum: String, market: String = "[21],[99.01.000]"): StandInBackend {
    return StandInBackend.withData { data ->
        for (device in listOf("SphAndroid", "TabAndroid"))
            (data["instances"]["33"]["keyValues"][device]["UPDATE"] as ObjectNode).put("ANDROID_MIN", minimum).put("ANDROID_MKT", market)
    }
}

@RunWith(RobolectricTestRunner::class)
class MandatoryUpdateTest {
    @Test
    fun anOlderVersionThanTheMinimumShowsTheUpdateDialog() {
        val dialog = versionGateDialog()
        assertEquals(listOf(text(R.string.update_dialog_mandatory_message), text(R.string.update_dialog_store_link)), shownTexts(dialog))
        assertTrue(dialog.findViewById<View>(R.id.incompatible_device_link).hasOnClickListeners())
    }

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = standInAsking("[21],[99.00.000]")
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}

@RunWith(RobolectricTestRunner::class)
class IncompatibleVersionTest {
    @Test
    fun aDeviceBelowTheMinimumSdkShowsTheIncompatibleDialog() =
        assertEquals(listOf(text(R.string.update_dialog_incompatible_message)), shownTexts(versionGateDialog()))

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = standInAsking("[99],[25.07.000]")
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}

@RunWith(RobolectricTestRunner::class)
class OptionalUpdateTest {
    @Test
    fun aNewerVersionInTheStoreIsOfferedAtTheLoginScreen() {
        val dialog = versionGateDialog(signedIn = false)
        val (update, cancel) = dialog.getButton(DialogInterface.BUTTON_POSITIVE) to dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf(text(R.string.update_dialog_optional_message), text(R.string.update_dialog_dont_ask_again)),
            shownTexts(dialog) - setOf(update.text.toString(), cancel.text.toString()))
        assertEquals(listOf(text(R.string.update_dialog_update), text(R.string.dialog_cancel)), listOf(update.text.toString(), cancel.text.toString()))
    }

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = standInAsking("[21],[25.07.000]")
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
