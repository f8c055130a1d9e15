package app.subscription

import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.config.SignedInApp
import app.detail2.SubscriptionDetailFragment
import com.melvero.mca.go.R
import com.melvero.mca.go.detail.activities.SubscriptionDetailActivity
import com.melvero.mca.go.subscriptions.activities.SubscriptionsListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import subscriptions2.SubscriptionsFragment
import subscriptions4.SubscriptionsListFragmentViewModel
import subscriptions4.SubscriptionsState

/**
 * Job H: Ana's subscriptions as the subscriptions list shows them, and her subscription cancelled
 * from its detail screen (the unsubscribe button, CancelDialog, CancelProductUseCase): the
 * stand-in then holds no such right, and the list opened again shows it no more.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubscriptionsTest {

    private val app = SignedInApp()

    @After
    fun stop() = app.close()

    private fun <T> await(read: () -> T?, until: (T) -> Boolean): T = app.run {
        var value = read()
        while (value == null || !until(value)) { kotlinx.coroutines.delay(20); value = read() }
        value
    }

    private fun subscriptionRights() =
        app.state()["rights"].filter { it["CatalogItemType"].asInt() == 132 }.map { it["CatalogItemId"].asLong() }

    /** The subscriptions list screen, and the ids of the subscriptions it shows as the user's. */
    private fun listedSubscriptions(): List<Long> {
        val screen = Robolectric.buildActivity(SubscriptionsListActivity::class.java).setup().get()
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<SubscriptionsFragment>().single()
        val state = await({ fragment.getViewModel<SubscriptionsListFragmentViewModel>().state.value }) { it is SubscriptionsState.Loaded }
        return (state as SubscriptionsState.Loaded).data.userPurchasedSubscriptions.map { it.id }
    }

    @Test
    fun theListShowsTheUsersSubscriptionAndACancelFromItsDetailRemovesIt() {
        assertEquals(listOf(1L), listedSubscriptions())
        assertEquals(listOf(1L), subscriptionRights())

        val detail = Intent(RuntimeEnvironment.getApplication(), SubscriptionDetailActivity::class.java)
            .putExtras(SubscriptionDetailFragment.newArguments(1))
        val screen = Robolectric.buildActivity(SubscriptionDetailActivity::class.java, detail).setup().get()
        // The unsubscribe button (a ButtonLayout: its label's container takes the clicks).
        val unsubscribe = await({ screen.findViewById<View>(R.id.btnPurchase)?.findViewById<TextView>(R.id.headerText) }) {
            it.isShown && it.text == screen.getString(R.string.button_unsubscribe)
        }
        (unsubscribe.parent as View).performClick()
        await({ ShadowDialog.getLatestDialog() as AlertDialog? }) { it.isShowing }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertEquals(emptyList<Long>(), await({ subscriptionRights() }) { it.isEmpty() })
        // The list opened again; the app reads the user's rights anew once it sees their timestamp
        // change, which a timestamps request then still running can delay to a later opening.
        var listed = listedSubscriptions()
        val until = System.currentTimeMillis() + 10_000
        while (listed.isNotEmpty() && System.currentTimeMillis() < until) listed = listedSubscriptions()
        assertEquals(emptyList<Long>(), listed)
    }
}
