package app.detail2

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.SignedInApp
import app.config.StandInBackend
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.detail.activities.SubscriptionDetailActivity
import com.melvero.mca.go.login.activities.SplashActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job D3 through the subscription detail as ContentNavigator.openDetail opens it (SubscriptionDetailFragment's
 * arguments) for the Premium package (SUB2), signed in against the stand-in: its title and description from the
 * catalogue.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionDetailScreenTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private lateinit var app: SignedInApp

    @After
    fun stop() = app.close()

    private fun shownTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aPackagesDetailShowsItsCatalogueData() {
        AndroidHost.start(application)
        app = SignedInApp(backend = backend)
        Robolectric.buildActivity(SplashActivity::class.java).create()
        val intent = Intent(application, SubscriptionDetailActivity::class.java).putExtras(SubscriptionDetailFragment.newArguments(2))
        val screen = AndroidHost.open(application, intent)

        val shown = app.await { shownTexts(screen.window.decorView).takeIf { "Premium" in it } }
        assertTrue("Todo el cine" in shown)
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
