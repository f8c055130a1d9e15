package app.epg

import android.app.Application
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.StandInBackend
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

/**
 * In the guide, the time header's calendar button opens the date and time picker; a day and a time picked
 * there and confirmed move the guide to them: each channel's row starts at the programme that the stand-in's
 * catalogue schedules at that time.
 */
@RunWith(RobolectricTestRunner::class)
class GuideDateTimeTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun aPickedDayAndTimeMovesTheGuideThere() {
        // The stand-in's days are UTC days: its programmes run mornings, so the next 8:30 (tomorrow from 8:30 on).
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val at = (System.currentTimeMillis() / 1000 + 300).let { it / 86400 * 86400 + 30600 + if (it % 86400 < 30600) 0 else 86400 }
        val home = AndroidHost.openHome(app)
        val guide = AndroidHost.open(app, Intent(home, EPGActivity::class.java)) as EPGActivity
        val rows = { guide.findViewById<RecyclerView>(R.id.list_programmes) }
        AndroidHost.await("the guide's rows") { (rows()?.adapter?.itemCount ?: 0) > 0 }

        // The user taps the time header's calendar button, the day, the hour and the minute, and confirms.
        GuideRoute.pickTime(guide, at, 8, 30)

        // The stand-in's channels LCH1 and LCH2 (Ana's, numbers 1 and 2) and the programme each airs then.
        val scheduled = ObjectMapper().readTree(backend.get("/quadezo/33/default/es/pagedschedules?liveChannelPids=LCH1,LCH2&startTime=$at&endTime=${at + 1}"))["Content"]["List"]
            .associate { it["LiveChannelPid"].asText().removePrefix("LCH").toInt() to it["Pid"].asText().removePrefix("LSC") }
        assertTrue(scheduled.isNotEmpty())
        val shown = { (0 until rows().childCount).map { LiveSchedulesListBinding.bind(rows().getChildAt(it)) }.associate { row ->
            val first = (row.scheduleRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            row.header.titleView.text.toString().toInt() to row.scheduleRecyclerView.findViewHolderForAdapterPosition(first)
                ?.itemView?.findViewById<TextView>(R.id.coverSubtitleText)?.contentDescription?.toString()
        } }
        AndroidHost.await("the programmes at the chosen time") { shown().filterKeys { it in scheduled } == scheduled }
        assertEquals(scheduled, shown().filterKeys { it in scheduled })
        // The header shows the guide's selected time.
        assertTrue(guide.findViewById<TextView>(R.id.label_my_list).text.endsWith(" 8:30"))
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
