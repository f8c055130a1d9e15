package distributor

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.config.StandInBackend
import com.fasterxml.jackson.databind.ObjectMapper
import com.melvero.mca.go.application.AndroidHost
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/**
 * The Netflix link: home's link LNK2 points at netflix.com, and the operator bills Netflix (the stand-in's key values,
 * NETFLIX.BILLING_ENABLED). A tap on its cover (BannerClickHandler, NetflixSession.startFlow) asks the stand-in for the
 * user's Netflix token (GetNetflixToken; Ana pays through the operator) and starts the browser on Netflix's partner page
 * with that token by intent.
 */
@RunWith(RobolectricTestRunner::class)
class NetflixLinkTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun aNetflixLinkOpensNetflixWithTheUsersToken() {
        val browser = ComponentName("test.browser", "test.browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        val home = AndroidHost.openHome(app)
        val root = home.window.decorView
        // "Para los pequeños" ends with the link's cover (a picture without a title).
        val rail = AndroidHost.await("the rail of Pinguinos del sur") {
            AndroidHost.allViews(root).filterIsInstance<RecyclerView>().lastOrNull { AndroidHost.viewWithText(it, "Pinguinos del sur") != null }
        }
        val cover = AndroidHost.await("the link's cover, scrolled to as a user scrolls the rail") {
            rail.scrollToPosition(2)
            rail.findViewHolderForAdapterPosition(2)?.itemView?.let { AndroidHost.allViews(it) }?.firstOrNull { it.isClickable }
        }
        cover.performClick()

        val opened = AndroidHost.nextStartedActivity(app, home)!!
        val tokens = ObjectMapper().readTree(URL("${backend.baseUrl}/_stub/account/state?userId=1001"))["partnerTokens"]
        val token = tokens.single { it["partner"].asText() == "netflix" }["token"].asText()
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://www.netflix.com/partner/home?ptoken=$token", opened.dataString)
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
