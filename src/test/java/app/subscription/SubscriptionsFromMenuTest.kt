package app.subscription

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.config.StandInBackend
import app.login2.LoginUserPasswordUseCase
import app.navigation.NavigationDestination
import app.navigation.item.DrawerItem
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.subscriptions.activities.SubscriptionsListActivity
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import subscriptions2.SubscriptionsFragment
import subscriptions4.SubscriptionsListFragmentViewModel
import subscriptions4.SubscriptionsState

/**
 * Job H2 as Luis reaches it: signed in (a customer of the operator's own type, with the magic login on at this test's
 * instance), his profile picked, the side menu's My account unfolds its Subscriptions row, which opens the
 * subscriptions list with his own subscription (Premium) as his.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionsFromMenuTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun luisReachesHisSubscriptionsFromTheMenu() {
        AndroidHost.start(app)
        runBlocking { GlobalContext.get().get<LoginUserPasswordUseCase>()("luis@example.test", "luis-pass") }
        val profiles = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, AndroidHost.open(app, AndroidHost.launcherIntent(app)))!!)
        val list = { profiles.findViewById<RecyclerView>(R.id.list) }
        AndroidHost.await("Luis's profile") { list()?.let { l -> (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { "Luis" in AndroidHost.shownTexts(it) } } }
            .performClick()
        val home = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, profiles)!!)
        val drawer = home.findViewById<MaterialDrawerSliderView>(R.id.drawerView)

        tap(drawer, NavigationDestination.MY_ACCOUNT)
        tap(drawer, NavigationDestination.MY_ACCOUNT_SUBSCRIPTIONS)
        val started = AndroidHost.nextStartedActivity(app, home)!!
        assertEquals(SubscriptionsListActivity::class.java.name, started.component?.className)
        val screen = AndroidHost.open(app, started) as FragmentActivity
        val fragment = AndroidHost.await("the subscriptions list") { screen.supportFragmentManager.fragments.filterIsInstance<SubscriptionsFragment>().singleOrNull() }
        val state = AndroidHost.await("his subscriptions") { fragment.getViewModel<SubscriptionsListFragmentViewModel>().state.value as? SubscriptionsState.Loaded }
        assertEquals(listOf(2L), state.data.userPurchasedSubscriptions.map { it.id })
    }

    private fun tap(drawer: MaterialDrawerSliderView, target: NavigationDestination) {
        val row = { (0 until drawer.adapter.itemCount).firstOrNull { (drawer.adapter.getItem(it) as? DrawerItem<*, *>)?.getTarget() == target } }
        AndroidHost.await("the menu's $target row") {
            row()?.let { drawer.recyclerView.scrollToPosition(it); drawer.recyclerView.findViewHolderForAdapterPosition(it) }
        }.itemView.performClick()
    }

    companion object {
        private lateinit var backend: StandInBackend

        /** The stand-in's own data with the magic login on at the instance. */
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend.withData { data ->
                val toggles = data.path("instances").path("33").path("keyValues").path("global").path("FEATURE_TOGGLES_BY_DEVICE") as ObjectNode
                toggles.putObject("MAGIC_LOGIN_ENABLED").put("default", true)
            }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
