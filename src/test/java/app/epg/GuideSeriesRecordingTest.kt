package app.epg

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.StandInBackend
import app.ui.binding.EpgCoverBinding
import app.ui.binding.LiveSchedulesListBinding
import com.fasterxml.jackson.databind.ObjectMapper
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.epg.activities.EPGActivity
import java.util.TimeZone
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * From the guide: moved to the next 12:00 (UTC) with its date picker, Deportes 24's cell then is "Documental:
 * Leyendas del deporte"; its detail's record button offers the programme or its series, and with the series chosen
 * the stand-in holds the series' episodes still to come in the guide (to the end of tomorrow) as one series recording.
 */
@RunWith(RobolectricTestRunner::class)
class GuideSeriesRecordingTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /** Clicks the view under this one that takes the clicks, as a tap on the button does. */
    private fun View.tap(): Boolean =
        hasOnClickListeners() && performClick() || this is ViewGroup && (0 until childCount).any { getChildAt(it).tap() }

    @Test
    fun aSeriesIsRecordedFromTheGuide() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val at = (System.currentTimeMillis() / 1000 + 300).let { it / 86400 * 86400 + 43200 + if (it % 86400 < 43200) 0 else 86400 }
        val home = AndroidHost.openHome(app)
        val guide = AndroidHost.open(app, Intent(home, EPGActivity::class.java)) as EPGActivity
        val rows = { guide.findViewById<RecyclerView>(R.id.list_programmes) }
        AndroidHost.await("the guide's rows") { (rows()?.adapter?.itemCount ?: 0) > 0 }
        GuideRoute.pickTime(guide, at, 12, 0)
        // Today's first episode, or tomorrow's (its pid has the day's code in front).
        val pid = "LSC" + (2004 + if (at / 86400 > System.currentTimeMillis() / 86400000) 10000 else 0)
        val cell = AndroidHost.await("Deportes 24's programme at 12:00") {
            (0 until rows().childCount).map { LiveSchedulesListBinding.bind(rows().getChildAt(it)) }.firstOrNull { it.header.titleView.text.toString().toIntOrNull() == 2 }
                ?.scheduleRecyclerView?.let { row -> row.findViewHolderForAdapterPosition((row.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()) }
                ?.let { EpgCoverBinding.bind(it.itemView) }?.takeIf { "LSC" + it.subtitleText.contentDescription == pid }
        }
        assertEquals("Documental: Leyendas del deporte", cell.subtitleText.text.toString())
        listOf(cell.contentLayout, cell.detailsLayout).single { it.isClickable }.performClick()
        val detail = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, guide)!!)
        // Home stays resumed under the guide in this host, so its navigator starts the same detail too: set aside.
        AndroidHost.nextStartedActivity(app, guide, 1_000)

        val buttons = detail.findViewById<RecyclerView>(R.id.live_program_buttons)
        AndroidHost.await("the record button") { (0 until buttons.childCount).map { buttons.getChildAt(it) }
            .singleOrNull { detail.getString(R.string.player_menu_record) in AndroidHost.shownTexts(it) } }.tap()
        val popover = { Shadow.extract<ShadowWindowManagerImpl>(detail.windowManager).views.flatMap { AndroidHost.allViews(it) } }
        AndroidHost.await("the series in the record popover") { popover().firstOrNull { (it as? TextView)?.text == detail.getString(R.string.record_popover_series) } }
            .let { it.parent as View }.performClick()

        val series = { ObjectMapper().readTree(backend.get("/_stub/account/state?userId=1001"))["recordings"].filter { it["recordingSeriesPid"].asText() == "LSR501" } }
        AndroidHost.await("the series recorded") { series().isNotEmpty() }
        val now = System.currentTimeMillis() / 1000
        val episodes = ObjectMapper().readTree(backend.get("/quadezo/33/default/es/pagedschedules?liveChannelPids=LCH2&startTime=$now&endTime=${(now / 86400 + 2) * 86400}"))["Content"]["List"]
            .filter { it["SeriesPid"]?.asText() == "LSR501" }.map { it["Pid"].asText() }.sorted()
        assertTrue(episodes.toString(), pid in episodes && episodes.size >= 3)
        assertEquals(episodes, series().map { it["programPid"].asText() }.sorted())
        assertTrue(series().all { it["isEntireSeries"].asBoolean() })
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
