package com.melvero.mca.go.login

import android.app.Application
import android.content.DialogInterface
import android.app.AlertDialog
import app.config.StandInBackend
import app.login2.LoginUserPasswordUseCase
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.d2p.activities.D2PActivity
import com.melvero.mca.go.home.activities.BFFHomeActivity
import com.melvero.mca.go.login.activities.LoginUserPasswordActivity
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
 * A cold start from the launcher icon (PayTVApplication, then SplashActivity) against the stand-in backend.
 * Then the same session's start with the backend down ends in the downloads.
 * One test: the start's module lists load once per process.
 */
@RunWith(RobolectricTestRunner::class)
class SplashRoutesTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun splashRoutesAColdStart() {
        AndroidHost.start(app)

        // No session: the login screen (user and password, OIDC being off)
        assertEquals(LoginUserPasswordActivity::class.java.name, nextScreen())

        // A backend that is down (it answers 503, its connectivity check too): the splash stays, with the dialog that
        // says so and whose button leads to login
        backend.setAvailable(false)
        val splash = AndroidHost.open(app, AndroidHost.launcherIntent(app))
        assertNull(AndroidHost.nextStartedActivity(app, splash, 5_000))
        backend.setAvailable(true)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(LoginUserPasswordActivity::class.java.name, AndroidHost.nextStartedActivity(app, splash)?.component?.className)

        // A stored session: through the checks (session, profiles, version, consent) to home
        runBlocking { GlobalContext.get().get<LoginUserPasswordUseCase>()("ana@example.test", "ana-pass") }
        assertEquals(BFFHomeActivity::class.java.name, nextScreen())

        // That session with the backend down for the whole start: the splash offers the downloads, and its OK
        // opens them
        backend.setAvailable(false)
        val offline = AndroidHost.open(app, AndroidHost.launcherIntent(app))
        val downloads = AndroidHost.await("the downloads dialog") { (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing } }
        assertEquals(listOf(R.string.lang_d2p_title, R.string.lang_d2p_body, R.string.lang_general_ok).map(app::getString),
            AndroidHost.shownTexts(downloads.window!!.decorView))
        downloads.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(D2PActivity::class.java.name, AndroidHost.nextStartedActivity(app, offline, 60_000)?.component?.className)
    }

    private fun nextScreen(): String? =
        AndroidHost.nextStartedActivity(app, AndroidHost.open(app, AndroidHost.launcherIntent(app)))?.component?.className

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
