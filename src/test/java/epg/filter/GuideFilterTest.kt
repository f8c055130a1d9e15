package epg.filter

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.StandInBackend
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.epg.activities.EPGActivity
import com.melvero.mca.go.epg.activities.EPGFilterActivity
import epg.fragments.EpgFilterResultFragment
import genre.Genre
import java.util.TimeZone
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job C2: the guide's genre filter screen, opened as the guide opens it (NavigationEvent.GoToGenre: the genre and the
 * guide's selected time), lists on that day's page only the genre's programmes of Ana's channels, from the guide's
 * data that the start synced from the stand-in's catalogue.
 */
@RunWith(RobolectricTestRunner::class)
class GuideFilterTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun View.texts(): List<String> =
        if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() } else listOfNotNull((this as? TextView)?.text?.toString())

    @Test
    fun aGenreListsOnlyItsProgrammesOfTheSelectedDay() {
        // The stand-in's days are UTC days.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val home = AndroidHost.openHome(app)
        // The guide, once it shows the programmes that its sync stored.
        val guide = AndroidHost.open(app, Intent(home, EPGActivity::class.java))
        AndroidHost.await("the guide's programmes") { (guide.findViewById<RecyclerView>(R.id.list_programmes)?.adapter?.itemCount ?: 0) > 0 }
        // Tomorrow at 07:00: Ana's channels have "Noticias de la mañana" (news) and "Fútbol: Liga" (sports).
        val tomorrow = System.currentTimeMillis() / 1000 / 86400 * 86400 + 86400 + 7 * 3600
        val filter = AndroidHost.open(app, Intent(guide, EPGFilterActivity::class.java)
            .putExtra(EPGFilterActivity.GENRE, Genre.SPORTS.id).putExtra(EPGFilterActivity.SELECTED_TIMESTAMP, tomorrow)) as EPGFilterActivity
        val page = { filter.supportFragmentManager.fragments.filterIsInstance<EpgFilterResultFragment>().firstOrNull { it.getSelectedIndex() == 1 } }
        val grid = { page()?.view?.findViewById<RecyclerView>(R.id.grid_recycler_view) }
        AndroidHost.await("the filter grid") { grid()?.visibility == View.VISIBLE }

        assertEquals(1, grid()!!.adapter!!.itemCount)
        assertEquals(listOf("Fútbol: Liga"), grid()!!.texts().filter { it == "Fútbol: Liga" || it == "Noticias de la mañana" })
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
