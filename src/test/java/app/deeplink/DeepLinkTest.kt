package app.deeplink

import android.app.Application
import android.content.Intent
import android.net.Uri
import app.config.StandInBackend
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.shownTexts
import com.melvero.mca.go.detail.activities.LiveDetailActivity
import com.melvero.mca.go.detail.activities.SubscriptionDetailActivity
import com.melvero.mca.go.epg.activities.EPGActivity
import com.melvero.mca.go.home.activities.BFFHomeActivity
import com.melvero.mca.go.mycontents.activities.MyTVActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Links (the app's https links, which the splash receives) are carried through the start to home: the
 * guide's opens the guide, a share link to a live programme that programme's detail, a package's link that package's
 * detail (an unknown one the detail's error), and My TV's link to a tab My TV on that tab.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun theGuidesLinkOpensTheGuideAndALiveProgrammesItsDetail() {
        // The guide's link: home opens the guide through its side menu's row.
        val guide = AndroidHost.openHome(app, Intent(Intent.ACTION_VIEW, Uri.parse("https://tv.provider.example/tv-guide")))
        assertEquals(EPGActivity::class.java.name, AndroidHost.nextStartedActivity(app, guide)?.component?.className)

        // The splash receives a second link, to the stand-in's LSC2002 on Deportes 24, one of Ana's channels.
        assertNotNull(opened("details/live/futbol-clasico-2002") { it.component?.className == LiveDetailActivity::class.java.name && it.getLongExtra("programId", -1) == 2002L })

        // The stand-in's package SUB1, then one it doesn't have.
        packageDetailShows("details/subscription/basico-1", 1, "Básico")
        packageDetailShows("details/subscription/oro-987", 987, app.getString(R.string.media_entry_unavailable))

        // My TV's screen reads the link's tab.
        val screen = AndroidHost.open(app, opened("my-tv/available-recordings") { it.component?.className == MyTVActivity::class.java.name }!!)
        AndroidHost.await("My TV on its available recordings") { shownTexts(screen.window.decorView).firstOrNull() == app.getString(R.string.myTV_recordingsAvailable) }
    }

    /**
     * The screen that home, reached through the splash that receives [path]'s link, starts for it: the first start that
     * [isIt] (the homes of the earlier links, still there, may route a link too), or null.
     */
    private fun opened(path: String, isIt: (Intent) -> Boolean): Intent? {
        val splash = AndroidHost.open(app, Intent(Intent.ACTION_VIEW, Uri.parse("https://tv.provider.example/$path")))
        val toHome = generateSequence { AndroidHost.nextStartedActivity(app, splash) }.first { it.component?.className == BFFHomeActivity::class.java.name }
        val home = AndroidHost.open(app, toHome)
        return generateSequence { AndroidHost.nextStartedActivity(app, home) }.firstOrNull(isIt)
    }

    private fun packageDetailShows(path: String, id: Long, text: String) {
        val intent = opened(path) { it.component?.className == SubscriptionDetailActivity::class.java.name && it.getLongExtra("id", -1) == id }
        val screen = AndroidHost.open(app, intent!!)
        AndroidHost.await("the package's detail showing $text") { text in shownTexts(screen.window.decorView) }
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
