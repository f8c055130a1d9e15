package app.detail2

import com.melvero.mca.go.application.AndroidHost.allViews
import com.melvero.mca.go.application.AndroidHost.shownTexts
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.config.SignedInApp
import app.config.StandInBackend
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.detail.activities.SubscriptionDetailActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The subscription detail as ContentNavigator.openDetail opens it (SubscriptionDetailFragment's
 * arguments) for the Premium package (SUB2), signed in against the stand-in: its title and description from the
 * catalogue, its price plan (COR2) and the Subscribe button. Subscribing goes through the purchase dialog with the
 * purchase PIN, to the middleware's Purchase service: once the test has marked Ana paid, the stand-in then holds the
 * package among her rights (a subscription right, 132), and the detail offers to unsubscribe.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionDetailScreenTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private lateinit var app: SignedInApp

    @After
    fun stop() = app.close()

    @Test
    fun aPackagesDetailShowsItsPriceAndSubscribes() {
        app = AndroidHost.signedInAtSplash(application, backend)
        val intent = Intent(application, SubscriptionDetailActivity::class.java).putExtras(SubscriptionDetailFragment.newArguments(2))
        val screen = AndroidHost.open(application, intent) as FragmentActivity

        val shown = AndroidHost.await("the package and its Subscribe button") { shownTexts(screen.window.decorView).takeIf { "Premium" in it && "Subscribe" in it } }
        assertTrue("Todo el cine" in shown)
        // COR2's price, in the instance's currency format (decimals after a comma) with its currency, and its period.
        assertTrue(shown.toString(), "19,99€" in shown && "month" in shown)
        // She leaves the app and comes back to the package before subscribing.
        AndroidHost.lifecycle(screen).pause().stop().restart().resume()

        assertEquals(200, app.post("/_stub/account/paid", "{\"userId\": 1001, \"paid\": true}"))
        allViews(screen.findViewById(R.id.btnPurchase)).first { it.hasOnClickListeners() }.performClick()
        val dialog = AndroidHost.await("the purchase dialog") { screen.supportFragmentManager.findFragmentByTag("PURCHASE_DIALOG") as DialogFragment? }
        val form = AndroidHost.await("the purchase dialog's form") { dialog.view as ViewGroup? }
        (allViews(form).first { it is EditText } as EditText).setText("5678")
        form.getChildAt(form.childCount - 1).performClick()

        val rights = AndroidHost.await("the package's right at the stand-in") { app.state()["rights"].takeIf { r -> r.any { it["CatalogItemId"].asInt() == 2 } } }
        assertTrue(rights.any { it["CatalogItemId"].asInt() == 2 && it["CatalogItemType"].asInt() == 132 })
        AndroidHost.await("the Unsubscribe button") { shownTexts(screen.window.decorView).takeIf { "Unsubscribe" in it } }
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
