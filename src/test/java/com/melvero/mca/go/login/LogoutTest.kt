package com.melvero.mca.go.login

import android.app.Application
import app.config.StandInBackend
import app.config2.GvpConfigFacade
import app.navigation.NavigationDestination
import app.session3.GetSessionStateUseCase
import com.fasterxml.jackson.databind.ObjectMapper
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.login.activities.LoginUserPasswordActivity
import com.melvero.mca.go.login.activities.SplashActivity
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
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

/**
 * Sign-out for a user/password session against the stand-in backend: the side menu's LOGOUT entry on home ends the
 * session (the phone leaves the user's trusted devices and its stored session goes) and restarts the splash in
 * logout mode, which routes to the login screen.
 */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun theMenusLogoutEndsTheSessionAndShowsLogin() {
        // Opens home with a signed-in session, so a trusted device exists before logout.
        val home = AndroidHost.openHome(app)
        // Precondition: without it, the final check could pass even if logout did nothing.
        assertTrue(isTrusted())
        val drawer = home.findViewById<MaterialDrawerSliderView>(R.id.drawerView)
        AndroidHost.tapMenuRow(drawer, NavigationDestination.LOGOUT)

        // Logout must start the splash; `!!` fails the test if no activity starts.
        val splash = AndroidHost.nextStartedActivity(app, home)!!
        assertEquals(SplashActivity::class.java.name, splash.component?.className)
        // The splash is opened so that its routing can be observed; with no session it must go to
        // the user/password screen.
        assertEquals(LoginUserPasswordActivity::class.java.name, AndroidHost.nextStartedActivity(app, AndroidHost.open(app, splash))?.component?.className)
        // The app side: no session state remains after logout.
        assertNull(GlobalContext.get().get<GetSessionStateUseCase>().getSessionState())
        // The backend side: this device is no longer among user 1001's trusted devices.
        assertTrue(!isTrusted())
    }

    private fun isTrusted(): Boolean = ObjectMapper().readTree(backend.get("/_stub/account/state?userId=1001"))["trustedDevices"]
        .any { it["DeviceId"].asText() == GvpConfigFacade.getDeviceId() }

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
