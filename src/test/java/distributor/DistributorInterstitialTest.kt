package distributor

import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.config.SignedInApp
import app.config.StandInBackend
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.buttons
import com.melvero.mca.go.search.activities.SearchActivity
import interstitial2.InterstitialDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * MOV8 is Cine Norte's, a distributor of the stand-in's key values (THIRD_PARTY, direct link, interstitial on).
 * A tap on its search result goes to the distributor, not to the detail (ContentNavigator.openItemByPid), and opens
 * the distributor's interstitial (Ana does not hold Cine Norte's service, so the stand-in's
 * GetExternalDistributorAction answers "show commercial"); its subscribe button starts the outside browser on the
 * distributor's purchase URL by intent.
 */
@RunWith(RobolectricTestRunner::class)
class DistributorInterstitialTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private lateinit var app: SignedInApp

    @After
    fun stop() = app.close().also { app.backend.close() }

    @Test
    fun aDistributorsFilmShowsItsOfferAndOpensItsPurchasePage() {
        val url = "https://cinenorte.example/subscribe"
        shadowOf(application.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "test.browser"; name = "Browser" } })
        app = AndroidHost.signedInAtSplash(application, StandInBackend())
        val search = Robolectric.buildActivity(SearchActivity::class.java, Intent(application, SearchActivity::class.java)
            .setAction(Intent.ACTION_SEARCH).putExtra("query", "pinguinos")).setup().get()
        val results = AndroidHost.await("the search results") { search.findViewById<RecyclerView>(R.id.recycler)?.takeIf { it.isShown && it.childCount > 0 } }
        var cover: View? = results.getChildAt(0).findViewById(R.id.movie_cover_image)
        while (cover != null && !cover.isClickable) cover = cover.parent as? View
        cover!!.performClick()

        val label = search.getString(R.string.tp_interstitial_tv_button_subscribe)
        val subscribe = AndroidHost.await("the interstitial's subscribe button") {
            (search.supportFragmentManager.findFragmentByTag("INTERSTITIAL_DIALOG") as InterstitialDialogFragment?)
                ?.dialog?.let { buttons(it.window!!.decorView)[label] }
        }
        subscribe()
        val opened = AndroidHost.nextStartedActivity(application, search)!!
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(url, opened.dataString)
    }
}
