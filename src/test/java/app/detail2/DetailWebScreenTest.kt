package app.detail2

import android.app.Application
import android.content.Intent
import android.webkit.WebView
import app.config.SignedInApp
import app.config.StandInBackend
import app.events.LoadUrlWebviewEvent
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.detail.activities.SubscriptionDetailActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The web detail through ContentNavigator.openSubscriptionWebview as the open screen's navigator runs it on a
 * LoadUrlWebviewEvent, signed in against the stand-in: the package's detail gives way to the web detail page,
 * whose WebView loads the page the event names (a page of the stand-in's).
 */
@RunWith(RobolectricTestRunner::class)
class DetailWebScreenTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private lateinit var app: SignedInApp

    @After
    fun stop() = app.close()

    @Test
    fun theWebDetailLoadsTheEventsPage() {
        app = AndroidHost.signedInAtSplash(application, backend)
        val intent = Intent(application, SubscriptionDetailActivity::class.java).putExtras(SubscriptionDetailFragment.newArguments(2))
        val screen = AndroidHost.open(application, intent) as SubscriptionDetailActivity

        val url = "${backend.baseUrl}/webclient"
        EventBus.getDefault().post(LoadUrlWebviewEvent(url, "Premium"))
        val webView = AndroidHost.await("the web fragment's web view") {
            screen.supportFragmentManager.fragments.filterIsInstance<DetailWebFragment>().firstOrNull()?.view?.findViewById<WebView>(R.id.web_view_web_view)
        }
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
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
