package app.subscription

import android.app.AlertDialog
import android.app.Application
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputLayout
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.config.SignedInApp
import app.detail2.SubscriptionDetailFragment
import com.melvero.mca.go.application.AndroidHost.await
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
 * Ana's subscriptions as the subscriptions list shows them; Premium bought from its
 * detail screen (the subscribe button, the purchase dialog with her purchase PIN, once the test has
 * marked her paid) and Básico cancelled from its own (the unsubscribe button, CancelDialog,
 * CancelProductUseCase). Each detail then offers the other action, the stand-in holds the rights,
 * and the list opened again shows Premium only.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubscriptionsTest {

    private val app = SignedInApp()

    @After
    fun stop() = app.close()

    private fun subscriptionRights() =
        app.state()["rights"].filter { it["CatalogItemType"].asInt() == 132 }.map { it["CatalogItemId"].asLong() }

    /** The subscriptions list screen, and the ids of the subscriptions it shows as the user's. */
    private fun listedSubscriptions(): List<Long> {
        val screen = Robolectric.buildActivity(SubscriptionsListActivity::class.java).setup().get()
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<SubscriptionsFragment>().single()
        val state = await("the subscriptions loaded") { fragment.getViewModel<SubscriptionsListFragmentViewModel>().state.value?.takeIf { it is SubscriptionsState.Loaded } }
        return (state as SubscriptionsState.Loaded).data.userPurchasedSubscriptions.map { it.id }
    }

    /**
     * The list opened until it shows [expected] (10 s at most): the app reads the user's rights anew once it sees
     * their timestamp change, and it keeps the timestamps it read for a second (MemoryUserTimestampsLocalDataSourceImpl).
     */
    private fun listedSubscriptions(expected: List<Long>): List<Long> {
        var listed = listedSubscriptions()
        val until = System.currentTimeMillis() + 10_000
        while (listed != expected && System.currentTimeMillis() < until) listed = listedSubscriptions()
        return listed
    }

    /** The detail screen of package [id] and its purchase button's label, once it reads [label]. */
    private fun detail(id: Long, label: Int): Pair<AppCompatActivity, TextView> {
        val intent = Intent(RuntimeEnvironment.getApplication(), SubscriptionDetailActivity::class.java)
            .putExtras(SubscriptionDetailFragment.newArguments(id))
        val screen = Robolectric.buildActivity(SubscriptionDetailActivity::class.java, intent).setup().get()
        // The purchase button (a ButtonLayout: its label's container takes the clicks).
        return screen to await("the purchase button") {
            screen.findViewById<View>(R.id.btnPurchase)?.findViewById<TextView>(R.id.headerText)?.takeIf { it.isShown && it.text == screen.getString(label) }
        }
    }

    @Test
    fun theListFollowsAPackageBoughtAndOneCancelledFromTheirDetails() {
        assertEquals(listOf(1L), listedSubscriptions())
        assertEquals(listOf(1L), subscriptionRights())

        assertEquals(200, app.post("/_stub/account/paid", "{\"userId\": 1001, \"paid\": true}"))
        val (premium, subscribe) = detail(2, R.string.button_subscribe)
        (subscribe.parent as View).performClick()
        val form = await("the purchase dialog") { (premium.supportFragmentManager.findFragmentByTag("PURCHASE_DIALOG") as DialogFragment?)?.view as ViewGroup? }
        (form.getChildAt(3) as TextInputLayout).editText!!.setText("5678")
        form.getChildAt(form.childCount - 1).performClick()
        await("unsubscribe offered") { subscribe.text.takeIf { it == premium.getString(R.string.button_unsubscribe) } }
        // The purchase's message, closed.
        await("the purchase's message") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }.dismiss()
        assertEquals(listOf(1L, 2L), subscriptionRights())
        assertEquals(listOf(1L, 2L), listedSubscriptions(listOf(1L, 2L)))

        val (_, unsubscribe) = detail(1, R.string.button_unsubscribe)
        (unsubscribe.parent as View).performClick()
        await("the cancel dialog") { (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing } }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(listOf(2L), await("the rights") { subscriptionRights().takeIf { it == listOf(2L) } })
        assertEquals(listOf(2L), listedSubscriptions(listOf(2L)))
    }
}
