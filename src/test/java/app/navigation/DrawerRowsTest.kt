package app.navigation

import android.app.Application
import app.config.StandInBackend
import app.preferences.AccountPreferenceFragment
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.tapMenuRow
import com.melvero.mca.go.catchup.activities.CatchupActivity
import com.melvero.mca.go.epg.activities.EPGActivity
import com.melvero.mca.go.d2p.activities.D2PActivity
import com.melvero.mca.go.mycontents.activities.MyTVActivity
import com.melvero.mca.go.preferences.activities.PayTVPreferenceActivity
import com.melvero.mca.go.taltetra.activities.BFFTalteTraActivity
import com.melvero.mca.go.thematic.activities.ThematicActivity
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
 * The side menu as a user meets it: on home, the toolbar's button opens the side menu, and each tapped row of
 * the side menu opens its screen: TV guide the guide, the menu's channels (a thematic one, the catch-up one, one
 * with channels of its own), My TV and Downloads their screens, and My account's Account sub-row the account
 * settings, whose own side menu shows My account's group open and keeps Sign out as the group folds and unfolds.
 */
@RunWith(RobolectricTestRunner::class)
class DrawerRowsTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun aTappedRowOpensItsScreen() {
        val home = AndroidHost.openHome(app)
        val drawer = AndroidHost.openSideMenu(home)

        tapMenuRow(drawer, NavigationDestination.TV_GUIDE)
        assertEquals(EPGActivity::class.java.name, AndroidHost.nextStartedActivity(app, home)?.component?.className)

        // The stand-in's menu channels: Cine (a thematic channel) and the catch-up channel.
        tapMenuRow(drawer, NavigationDestination.THEMATIC)
        assertEquals(ThematicActivity::class.java.name, AndroidHost.nextStartedActivity(app, home)?.component?.className)

        tapMenuRow(drawer, NavigationDestination.CATCHUP)
        assertEquals(CatchupActivity::class.java.name, AndroidHost.nextStartedActivity(app, home)?.component?.className)

        // Romance, a menu channel with channels of its own, opens its channel home.
        tapMenuRow(drawer, NavigationDestination.CHANNEL_HOME)
        val channelHome = AndroidHost.nextStartedActivity(app, home)
        assertEquals(BFFTalteTraActivity::class.java.name, channelHome?.component?.className)
        assertEquals(103L, channelHome!!.getLongExtra("channelId", -1))

        tapMenuRow(drawer, NavigationDestination.MY_TV)
        assertEquals(MyTVActivity::class.java.name, AndroidHost.nextStartedActivity(app, home)?.component?.className)

        tapMenuRow(drawer, NavigationDestination.D2P)
        assertEquals(D2PActivity::class.java.name, AndroidHost.nextStartedActivity(app, home)?.component?.className)

        // My account only unfolds its sub-rows, which stay while the user looks for one.
        tapMenuRow(drawer, NavigationDestination.MY_ACCOUNT)
        assertNull(AndroidHost.nextStartedActivity(app, home, stillMillis = 2_000))
        tapMenuRow(drawer, NavigationDestination.MY_ACCOUNT_PREFERENCES)
        val account = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, home)!!) as PayTVPreferenceActivity
        AndroidHost.await("the account settings") { account.supportFragmentManager.fragments.filterIsInstance<AccountPreferenceFragment>().firstOrNull() }

        // The account settings' own side menu shows My account's group open; Sign out stays below it as taps on My
        // account fold and unfold the group.
        val accountMenu = AndroidHost.openSideMenu(account)
        val rows = { AndroidHost.menuTargets(accountMenu) }
        AndroidHost.await("My account's group open") { rows().containsAll(listOf(NavigationDestination.MY_ACCOUNT_PREFERENCES, NavigationDestination.LOGOUT)) }
        for (unfolded in listOf(false, true, false)) {
            tapMenuRow(accountMenu, NavigationDestination.MY_ACCOUNT)
            AndroidHost.await("My account's group unfolded: $unfolded") { NavigationDestination.MY_ACCOUNT_PREFERENCES in rows() == unfolded }
            assertTrue(NavigationDestination.LOGOUT in rows())
        }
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
