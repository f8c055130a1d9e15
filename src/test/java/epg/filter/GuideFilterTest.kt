package epg.filter

import android.app.Application
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.config.StandInBackend
import app.epg.GuideRoute
import com.fasterxml.jackson.databind.ObjectMapper
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.epg.activities.EPGFilterActivity
import epg.fragments.EpgFilterResultFragment
import java.time.ZoneOffset
import java.util.TimeZone
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * In the guide, a day picked in the time header's date and time picker (tomorrow, at 0:00), then the guide's
 * filter button (its floating button or its foot bar, whichever shows), the genre Sports checked in the card it opens
 * and Apply open the genre filter screen (NavigationEvent.GoToGenre: the genre and the guide's selected time); it is
 * titled with the genre and lists on that day's page only the genre's programmes of Ana's channels, from the guide's
 * data that the start synced from the stand-in's catalogue.
 */
@RunWith(RobolectricTestRunner::class)
class GuideFilterTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun aGenreListsOnlyItsProgrammesOfTheSelectedDay() {
        // The stand-in's days are UTC days.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val tomorrow = System.currentTimeMillis() / 1000 / 86400 * 86400 + 86400
        val home = AndroidHost.openHome(app)
        // The guide, once it shows the programmes that its sync stored; on it, tomorrow at 0:00 (within the 24 hours
        // ahead that the guide lets a user pick, whatever the time now).
        val guide = GuideRoute.openGuide(app, home)
        GuideRoute.pickTime(guide, tomorrow, 0, 0)
        // Tomorrow's page (from 00:00 to 23:59, both ends in): the stand-in's sports programmes of Ana's channels then.
        val day = ObjectMapper().readTree(backend.get("/quadezo/33/default/es/pagedschedules?liveChannelPids=LCH1,LCH2&startTime=${tomorrow - 1}&endTime=${tomorrow + 86341}"))["Content"]["List"]
        val sports = day.filter { programme -> programme["GenrePids"].any { it.asText() == "GEN665" } }.map { it["Title"].asText() }
        val filter = GuideRoute.sportsFilter(app, guide)
        val page = { filter.supportFragmentManager.fragments.filterIsInstance<EpgFilterResultFragment>().firstOrNull { it.getSelectedIndex() == 1 } }
        val grid = { page()?.view?.findViewById<RecyclerView>(R.id.grid_recycler_view) }
        AndroidHost.await("the filter grid") { grid()?.visibility == View.VISIBLE }

        // The screen is titled with the genre, and lists that genre's programmes only (no sports documentary).
        assertEquals(filter.getString(R.string.genre_sports), filter.toolbarTitle)
        assertEquals(sports.size, grid()!!.adapter!!.itemCount)
        val shown = AndroidHost.shownTexts(grid()!!).filter { text -> day.any { it["Title"].asText() == text } }
        assertTrue(shown.toString(), shown.isNotEmpty() && sports.containsAll(shown))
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

/**
 * The day (a class of its own, as each route test's start loads the program's modules): the filter screen opens on the
 * page of the selected time's own day, counted in the device's calendar days. In the guide, the time header's picker
 * sets today's 23:00, more than half a day ahead; then the guide's filter button, the genre Sports and Apply.
 */
@RunWith(RobolectricTestRunner::class)
class GuideFilterDayTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun theSelectedTimeOpensItsOwnDaysPage() {
        // A zone where it is now between 05:00 and 06:00, so today's 23:00 is more than 17 hours on and still today:
        // the first page. (The guide's own time, now rounded down to its half hour, is never half a day on.)
        val zone = TimeZone.getDefault()
        val utcHour = (System.currentTimeMillis() / 1000 / 3600 % 24).toInt()
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(5 - utcHour)))
        try {
            val home = AndroidHost.openHome(app)
            val guide = GuideRoute.openGuide(app, home)
            GuideRoute.pickTime(guide, null, 23, 0)
            val filter = GuideRoute.sportsFilter(app, guide)
            AndroidHost.await("the filter's day pages") { filter.getPagerAdapter() }

            assertEquals(0, filter.getCurrentPage())
        } finally {
            TimeZone.setDefault(zone)
        }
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
