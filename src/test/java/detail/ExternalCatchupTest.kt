package detail

import com.melvero.mca.go.application.AndroidHost.buttons
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import app.config.SignedInApp
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.detail.activities.UnifiedDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * External catch-up: the film MOV6 is watched at its distributor's own catch-up (the stand-in's item carries
 * its URL). Its detail, as a cover opens it, offers that button, and the button starts the outside app (a browser the
 * phone has) on the item's URL by intent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExternalCatchupTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private val app = SignedInApp()

    @After
    fun stop() = app.close()

    @Test
    fun anExternalCatchupOpensTheDistributorsUrl() {
        val url = "https://example.test/catchup/cartas-de-amor"
        shadowOf(application.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "test.browser"; name = "Browser" } })
        val film = Robolectric.buildActivity(UnifiedDetailActivity::class.java, Intent(application, UnifiedDetailActivity::class.java)
            .putExtras(UnifiedDetailActivity.buildDetailBundle("MOV6", null, null, 0, null, false))).setup().get()
        val label = film.getString(R.string.secondary_button_watch_episode_interstitial_amazon)
        var tapped = false
        val opened = AndroidHost.nextStartedActivity(application, film, 60_000) {
            if (!tapped) buttons(film)[label]?.let { it(); tapped = true }
        }!!
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(url, opened.dataString)
    }
}
