package app.subscription

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.config.StandInBackend
import app.login2.LoginUserPasswordUseCase
import app.navigation.NavigationDestination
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
import org.robolectric.shadows.ShadowDialog
import subscriptions2.SubscriptionsFragment
import subscriptions4.SubscriptionsListFragmentViewModel
import subscriptions4.SubscriptionsState

/**
 * The list as Luis reaches it: signed in (a customer of the operator's own type, with the magic login on at this test's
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

        AndroidHost.tapMenuRow(drawer, NavigationDestination.MY_ACCOUNT)
        AndroidHost.tapMenuRow(drawer, NavigationDestination.MY_ACCOUNT_SUBSCRIPTIONS)
        val started = AndroidHost.nextStartedActivity(app, home)!!
        assertEquals(SubscriptionsListActivity::class.java.name, started.component?.className)
        val screen = AndroidHost.open(app, started) as FragmentActivity
        val fragment = AndroidHost.await("the subscriptions list") { screen.supportFragmentManager.fragments.filterIsInstance<SubscriptionsFragment>().singleOrNull() }
        val state = AndroidHost.await("his subscriptions") { fragment.getViewModel<SubscriptionsListFragmentViewModel>().state.value as? SubscriptionsState.Loaded }
        assertEquals(listOf(2L), state.data.userPurchasedSubscriptions.map { it.id })
    }

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = menuBackend()
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}

/** The stand-in's own data with the magic login on at the instance (the menu then offers Subscriptions). */
private fun menuBackend() = StandInBackend.withData { data ->
    val toggles = data.path("instances").path("33").path("keyValues").path("global").path("FEATURE_TOGGLES_BY_DEVICE") as ObjectNode
    toggles.putObject("MAGIC_LOGIN_ENABLED").put("default", true)
}

/**
 * Subscriptions as Ana reaches them (a class of its own: the program starts once a process): the menu's Subscriptions
 * row, Premium's button among the offers, its detail's Subscribe with her purchase PIN (once marked paid): the detail
 * offers Unsubscribe. Back on the list, her Básico, its detail's Unsubscribe, confirmed at once: the detail no longer
 * offers it (Básico is not sold in the app, so no button stays).
 */
@RunWith(RobolectricTestRunner::class)
class SubscribeFromMenuTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun anaSubscribesAndUnsubscribesFromTheDetails() {
        val home = AndroidHost.openHome(app)
        val drawer = home.findViewById<MaterialDrawerSliderView>(R.id.drawerView)
        AndroidHost.tapMenuRow(drawer, NavigationDestination.MY_ACCOUNT)
        AndroidHost.tapMenuRow(drawer, NavigationDestination.MY_ACCOUNT_SUBSCRIPTIONS)
        val list = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, home)!!)
        // Premium's offer reads the package's title in its name line.
        AndroidHost.await("Premium's offer named") {
            AndroidHost.allViews(list.window.decorView).firstOrNull { it.id == R.id.subscription_detail_name && it.isShown && (it as TextView).text.toString() == "Premium" }
        }
        assertEquals(200, backend.post("/_stub/account/paid", "{\"userId\": 1001, \"paid\": true}"))

        val premium = detail(list, "Premium")
        AndroidHost.allViews(premium.findViewById(R.id.btnPurchase)).first { it.hasOnClickListeners() }.performClick()
        val form = AndroidHost.await("the purchase dialog") { (premium.supportFragmentManager.findFragmentByTag("PURCHASE_DIALOG") as DialogFragment?)?.view as ViewGroup? }
        (AndroidHost.allViews(form).first { it is EditText } as EditText).setText("5678")
        form.getChildAt(form.childCount - 1).performClick()
        AndroidHost.await("Premium's Unsubscribe button") { "Unsubscribe" in AndroidHost.shownTexts(premium.window.decorView) }
        AndroidHost.await("the purchase's message") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }.dismiss()
        premium.finish()

        val basico = detail(list, "Básico")
        AndroidHost.await("Básico's Unsubscribe button") { "Unsubscribe" in AndroidHost.shownTexts(basico.window.decorView) }
        AndroidHost.allViews(basico.findViewById(R.id.btnPurchase)).first { it.hasOnClickListeners() }.performClick()
        AndroidHost.await("the cancel dialog") { (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing } }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AndroidHost.await("Básico's button gone") { !basico.findViewById<View>(R.id.btnPurchase).isShown }
    }

    /** The detail that the subscriptions list opens from the row that reads [title], once it shows the package. */
    private fun detail(list: Activity, title: String): FragmentActivity {
        val row = AndroidHost.await("the $title row") {
            AndroidHost.allViews(list.window.decorView).filterIsInstance<RecyclerView>().flatMap { l -> (0 until l.childCount).map { l.getChildAt(it) } }
                .firstOrNull { title in AndroidHost.shownTexts(it) }
        }
        AndroidHost.allViews(row).first { it.hasOnClickListeners() }.performClick()
        val screen = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, list)!!) as FragmentActivity
        AndroidHost.await("$title's detail") { title in AndroidHost.shownTexts(screen.window.decorView) && screen.findViewById<View>(R.id.btnPurchase).isShown }
        return screen
    }

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = menuBackend()
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
