package app.deeplink

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import app.config.StandInBackend
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.detail.activities.UnifiedDetailActivity
import com.melvero.mca.go.home.activities.BFFHomeActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A film's share link (the number the app's share links carry) received by the splash opens that film's
 * detail from home; a link to a film the catalogue doesn't have opens the detail with its error; a series' link and a
 * live series' link open that series' detail.
 */
@RunWith(RobolectricTestRunner::class)
class FilmDeepLinkTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://tv.provider.example/details/$path"))

    /**
     * The title of the detail of [pid] that [home] opens for its link: the first such start (the homes of the earlier
     * links, still there, may route a link too).
     */
    private fun detailTitle(home: Activity, pid: String): String {
        val intent = generateSequence { AndroidHost.nextStartedActivity(app, home) }
            .firstOrNull { it.component?.className == UnifiedDetailActivity::class.java.name && it.getStringExtra("pid") == pid }
        val detail = AndroidHost.open(app, intent!!)
        return AndroidHost.await("the detail's title") { detail.findViewById<TextView>(R.id.detail_title)?.text?.toString()?.takeIf { it.isNotEmpty() } }
    }

    /** Home, reached through the splash, which routes the signed-in user there, that receives [path]'s link. */
    private fun homeFor(path: String): Activity {
        val splash = AndroidHost.open(app, link(path))
        return AndroidHost.open(app, generateSequence { AndroidHost.nextStartedActivity(app, splash) }.first { it.component?.className == BFFHomeActivity::class.java.name })
    }

    @Test
    fun aFilmsLinkOpensThatFilmAndAnUnknownOneTheDetailsError() {
        // The stand-in's MOV6.
        assertEquals("Cartas de amor", detailTitle(AndroidHost.openHome(app, link("movie/cartas-de-amor-6")), "6"))

        // The splash receives a second link.
        assertEquals("Content not found", detailTitle(homeFor("movie/la-nada-987"), "987"))

        // A series' link: the stand-in's SER10, whose number no film shares.
        assertEquals("Historias del Norte", detailTitle(homeFor("serie/historias-del-norte-10"), "10"))

        // A live series' link: the series that the guide's documentaries on Deportes 24 belong to.
        assertEquals("Documental: Leyendas del deporte", detailTitle(homeFor("live-serie/leyendas-del-deporte-501"), "LSR501"))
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
