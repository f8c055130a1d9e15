package app.version

import android.app.AlertDialog
import android.app.Application
import app.config.StandInBackend
import app.login2.LoginUserPasswordUseCase
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * Job A2 at a signed-in start: the stand-in's settings (UPDATE, "[minimum SDK],[version]") ask more than the app
 * (25.07.100 on SDK 35) has, so the splash opens no screen and shows its version dialog: the mandatory update's
 * with the store link when the version is too old, the incompatible one without it when the SDK is too low.
 */
private fun versionGateDialogHasStoreLink(): Boolean {
    val app: Application = RuntimeEnvironment.getApplication()
    AndroidHost.start(app)
    runBlocking { GlobalContext.get().get<LoginUserPasswordUseCase>()("ana@example.test", "ana-pass") }
    assertNull(AndroidHost.nextStartedActivity(app, AndroidHost.open(app, AndroidHost.launcherIntent(app)), 5_000))
    val dialog = AndroidHost.await("the version dialog") { (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing } }
    return dialog.findViewById<android.view.View>(R.id.incompatible_device_link) != null
}

private fun standInAsking(minimum: String): StandInBackend {
    return StandInBackend.withData { data ->
        for (device in listOf("SphAndroid", "TabAndroid"))
            (data["instances"]["33"]["keyValues"][device]["UPDATE"] as ObjectNode).put("ANDROID_MIN", minimum).put("ANDROID_MKT", "[21],[99.01.000]")
    }
}

@RunWith(RobolectricTestRunner::class)
class MandatoryUpdateTest {
    @Test
    fun anOlderVersionThanTheMinimumShowsTheUpdateDialog() = assertEquals(true, versionGateDialogHasStoreLink())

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
    fun aDeviceBelowTheMinimumSdkShowsTheIncompatibleDialog() = assertEquals(false, versionGateDialogHasStoreLink())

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
