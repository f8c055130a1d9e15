package app.epg

import android.app.Application
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.StandInBackend
import app.ui.binding.EpgCoverBinding
import app.ui.binding.LiveSchedulesListBinding
import app.ui.binding.ProgramCardBinding
import com.fasterxml.jackson.databind.ObjectMapper
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.detail.activities.LiveDetailActivity
import com.melvero.mca.go.epg.activities.EPGActivity
import com.melvero.mca.go.player.ui.PlayerActivity
import com.melvero.mca.gvpclient.model.app.PlayableItem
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
 * its channels air back to back all day); a tapped cell opens that programme's detail, the cover of the programme on
 * air starts the player on its channel, and a tapped channel opens that channel's dialog, whose play action zaps.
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

        // Home stays resumed under the guide in this host, so its navigator starts the same detail too: set aside.
        AndroidHost.nextStartedActivity(app, guide, 1_000)

        // Canal Uno's programme on air: its cover plays the channel.
        val channelOne = (0 until rows.childCount).map { LiveSchedulesListBinding.bind(rows.getChildAt(it)) }
            .single { it.header.titleView.text.toString().toIntOrNull() == 1 }.scheduleRecyclerView
        val onAir = (channelOne.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val cover = EpgCoverBinding.bind(channelOne.findViewHolderForAdapterPosition(onAir)!!.itemView).coverLayout
        val player = AndroidHost.nextStartedActivity(app, guide) { ProgramCardBinding.bind(cover.getChildAt(0)).cover.performClick() }!!
        assertEquals(PlayerActivity::class.java.name, player.component?.className)
        val item = player.extras!!.getParcelable<PlayableItem>("playableItem")!!
        assertTrue(item.isLive)
        assertEquals(1L, item.id)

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
