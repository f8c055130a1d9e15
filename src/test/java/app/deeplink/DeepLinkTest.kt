package app.deeplink

import android.app.Application
import android.content.Intent
import android.net.Uri
import app.config.StandInBackend
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.detail.activities.LiveDetailActivity
import com.melvero.mca.go.epg.activities.EPGActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job B9: links (the app's https links, which the splash receives) are carried through the start to home: the
 * guide's opens the guide, and a share link to a live programme that programme's detail.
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
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://tv.provider.example/details/live/futbol-clasico-2002"))
        val home = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, AndroidHost.open(app, link))!!)

        val detail = AndroidHost.nextStartedActivity(app, home)
        assertEquals(LiveDetailActivity::class.java.name, detail?.component?.className)
        assertEquals(2002L, detail!!.getLongExtra("programId", -1))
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
