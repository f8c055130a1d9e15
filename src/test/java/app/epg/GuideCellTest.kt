package app.epg

import android.app.Application
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.StandInBackend
import app.ui.binding.EpgCoverBinding
import app.ui.binding.LiveSchedulesListBinding
import com.fasterxml.jackson.databind.ObjectMapper
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.detail.activities.LiveDetailActivity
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
 * Job C1: in the guide, each channel's cells show the programme's time and title (the stand-in's, whatever the hour:
 * its channels air back to back all day); a tapped cell opens that programme's detail, and a tapped channel opens
 * that channel's dialog, whose play action zaps to it.
 */
@RunWith(RobolectricTestRunner::class)
class GuideCellTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun aCellShowsItsProgrammeAndOpensItAndAChannelOpensItsDialog() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val home = AndroidHost.openHome(app)
        val guide = AndroidHost.open(app, Intent(home, EPGActivity::class.java)) as EPGActivity
        val rows = guide.findViewById<RecyclerView>(R.id.list_programmes)
        // Deportes 24's row (channel number 2) and the cell after the one on air now.
        val row = AndroidHost.await("Deportes 24's row") {
            (0 until rows.childCount).map { LiveSchedulesListBinding.bind(rows.getChildAt(it)) }
                .firstOrNull { it.header.titleView.text.toString().toIntOrNull() == 2 && it.scheduleRecyclerView.childCount > 1 }
        }
        val next = (row.scheduleRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() + 1
        val cell = EpgCoverBinding.bind(row.scheduleRecyclerView.findViewHolderForAdapterPosition(next)!!.itemView)
        val id = cell.subtitleText.contentDescription.toString()
        val programme = ObjectMapper().readTree(backend.get("/quadezo/33/default/es/contents?pids=LSC$id"))["Content"][0]
        assertEquals(programme["Title"].asText(), cell.subtitleText.text.toString())
        assertTrue(cell.titleText.text.isNotBlank())

        listOf(cell.contentLayout, cell.detailsLayout).single { it.isClickable }.performClick()
        val detail = AndroidHost.nextStartedActivity(app, guide)!!
        assertEquals(LiveDetailActivity::class.java.name, detail.component?.className)
        assertEquals(id.toLong(), detail.getLongExtra("programId", -1))

        row.header.container.performClick()
        val dialog = AndroidHost.await("the channel's dialog") { guide.supportFragmentManager.findFragmentByTag("LIVE_CHANNEL_DETAIL_DIALOG") }
        assertEquals(2L, dialog.requireArguments().getLong("LIVE_CHANNEL_ID"))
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
