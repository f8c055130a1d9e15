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
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job B9: a film's share link (the number the app's share links carry) received by the splash opens that film's
 * detail from home; a link to a film the catalogue doesn't have opens the detail with its error; a live series' link
 * opens that series' detail.
 */
@RunWith(RobolectricTestRunner::class)
class FilmDeepLinkTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun link(slug: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://tv.provider.example/details/movie/$slug"))

    /** The detail that [home] opens for its link, once it shows a title. */
    private fun detailTitle(home: Activity): String {
        val intent = AndroidHost.nextStartedActivity(app, home)
        assertEquals(UnifiedDetailActivity::class.java.name, intent?.component?.className)
        val detail = AndroidHost.open(app, intent!!)
        return AndroidHost.await("the detail's title") { detail.findViewById<TextView>(R.id.detail_title)?.text?.toString()?.takeIf { it.isNotEmpty() } }
    }

    @Test
    fun aFilmsLinkOpensThatFilmAndAnUnknownOneTheDetailsError() {
        // The stand-in's MOV6.
        assertEquals("Cartas de amor", detailTitle(AndroidHost.openHome(app, link("cartas-de-amor-6"))))

        // The splash, which routes the signed-in user to home, receives a second link.
        val home = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, AndroidHost.open(app, link("la-nada-987")))!!)
        assertEquals("Content not found", detailTitle(home))

        // A live series' link: the series that the guide's documentaries on Deportes 24 belong to.
        val series = Intent(Intent.ACTION_VIEW, Uri.parse("https://tv.provider.example/details/live-serie/leyendas-del-deporte-501"))
        assertEquals("Documental: Leyendas del deporte", detailTitle(AndroidHost.open(app, AndroidHost.nextStartedActivity(app, AndroidHost.open(app, series))!!)))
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
