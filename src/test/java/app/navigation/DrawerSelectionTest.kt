package app.navigation

import android.app.Application
import app.navigation.item.PrimaryDrawerItem
import app.navigation.item.SecondaryDrawerItem
import app.navigation.item.findByTarget
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The rule for the side menu (DrawerRepositoryImpl.setNavigation): the entry marked for the
 * screen shown is the first whose target is that screen, and the rows of an expandable entry
 * (My account's) are searched one level down.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DrawerSelectionTest {

    @Test
    fun theShownScreenMarksItsEntryOrTheRowUnderIt() {
        val home = PrimaryDrawerItem().setDestination(NavigationDestination.HOME)
        val profile = SecondaryDrawerItem().setDestination(NavigationDestination.MY_PROFILE_PREFERENCES)
        val account = PrimaryDrawerItem().apply { withSubItems(profile) }.setDestination(NavigationDestination.MY_ACCOUNT)
        val guide = PrimaryDrawerItem().setDestination(NavigationDestination.TV_GUIDE)
        val menu = listOf(home, account, guide)

        assertSame(guide, findByTarget(menu, NavigationDestination.TV_GUIDE))
        assertSame(profile, findByTarget(menu, NavigationDestination.MY_PROFILE_PREFERENCES))
        assertSame(account, findByTarget(menu, NavigationDestination.MY_ACCOUNT))
        assertNull(findByTarget(menu, NavigationDestination.SEARCH))
    }
}
