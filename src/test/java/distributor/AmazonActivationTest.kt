package distributor

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.config.SignedInApp
import app.config.StandInBackend
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.buttons
import com.melvero.mca.go.detail.activities.UnifiedDetailActivity
import com.melvero.mca.go.search.activities.SearchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * MOV9 is Amazon's (its producer, as AmazonDelegate.isAmazonBffItem reads it), and the operator offers Amazon
 * (the key values' AMAZON hard bundle on phones). From its search result, its detail's watch button starts the Amazon
 * flow: the stand-in's GetAmazonToken answers ActivateAccount for Ana, whose account is not linked, and the browser is
 * started by intent on the activation page with the token issued to her.
 */
@RunWith(RobolectricTestRunner::class)
class AmazonActivationTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private lateinit var app: SignedInApp

    @After
    fun stop() = app.close().also { app.backend.close() }

    @Test
    fun anAmazonFilmOpensTheAmazonActivationPage() {
        val browser = ComponentName("test.browser", "test.browser.Browser")
        shadowOf(application.packageManager).addActivityIfNotPresent(browser)
        shadowOf(application.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        app = AndroidHost.signedInAtSplash(application, StandInBackend())
        val search = Robolectric.buildActivity(SearchActivity::class.java, Intent(application, SearchActivity::class.java)
            .setAction(Intent.ACTION_SEARCH).putExtra("query", "bosque")).setup().get()
        val results = AndroidHost.await("the search results") { search.findViewById<RecyclerView>(R.id.recycler)?.takeIf { it.isShown && it.childCount > 0 } }
        var cover: View? = results.getChildAt(0).findViewById(R.id.movie_cover_image)
        while (cover != null && !cover.isClickable) cover = cover.parent as? View
        cover!!.performClick()
        val opened = AndroidHost.nextStartedActivity(application, search)!!
        assertEquals(UnifiedDetailActivity::class.java.name, opened.component?.className)
        val film = AndroidHost.open(application, opened)

        val label = film.getString(R.string.secondary_button_watch_episode_interstitial_amazon)
        var tapped = false
        val page = AndroidHost.nextStartedActivity(application, film, 60_000) {
            if (!tapped) buttons(film)[label]?.let { it(); tapped = true }
        }!!
        val token = app.state()["partnerTokens"].single { it["partner"].asText() == "amazon" }["token"].asText()
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://amazon.example/link?token=$token", page.dataString)
    }
}
