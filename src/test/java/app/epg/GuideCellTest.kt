package app.epg

import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.StandInBackend
import app.dialog2.LiveChannelDetailDialog
import app.epg.lineup.EpgListAdapter
import app.pin4.ChangePinFirstUseUseCase
import com.melvero.mca.go.player.ui.playerViewModel
import app.ui.binding.EpgCoverBinding
import app.ui.binding.LiveSchedulesListBinding
import app.ui.binding.ProgramCardBinding
import com.fasterxml.jackson.databind.ObjectMapper
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.detail.activities.LiveDetailActivity
import com.melvero.mca.go.epg.activities.EPGActivity
import com.melvero.mca.go.player.ui.PlayerActivity
import com.melvero.mca.gvpclient.model.type.PinType
import epg.fragments.EpgListFragment
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog

/**
 * In the guide, the cover of a programme on air plays its channel (the player screen that the tap starts plays
 * the stand-in's stream and sends its live heartbeats); each channel's cells show the programme's time and title (the
 * stand-in's, whatever the hour: its channels air back to back all day); a tapped cell opens that programme's detail,
 * and a tapped channel opens that channel's dialog, whose play action zaps to it.
 */
@RunWith(RobolectricTestRunner::class)
class GuideCellTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun aProgrammeOnAirPlaysACellOpensItsProgrammeAndAChannelZaps() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val home = AndroidHost.openHome(app)
        // Ana has been through her parental PIN's first use, which the player otherwise asks her to complete first.
        runBlocking { GlobalContext.get().get<ChangePinFirstUseUseCase>().execute(PinType.PARENTALCONTROL, false) }
        // The guide binds Canal Uno's programme on air as it opens; one ending before the tap is waited out first.
        val now = System.currentTimeMillis() / 1000
        val onNow = backend.get("/quadezo/33/default/es/pagedschedules?livechannelpids=LCH1&starttime=$now&endtime=${now + 1}")
        val end = ObjectMapper().readTree(onNow)["Content"]["List"][0]["End"].asLong()
        AndroidHost.await("Canal Uno's programme on air for 50 s more") { System.currentTimeMillis() / 1000 !in end - 50 until end }
        val guide = AndroidHost.open(app, Intent(home, EPGActivity::class.java)) as EPGActivity
        // The guide opens as a grid and turns to its list once the channels load: the list's rows.
        val rows = AndroidHost.await("the guide's list") { guide.supportFragmentManager.fragments.filterIsInstance<EpgListFragment>().singleOrNull() }
            .requireView().findViewById<RecyclerView>(R.id.list_programmes)
        val channel = { number: Int ->
            AndroidHost.await("channel $number's row") {
                (0 until rows.childCount).map { LiveSchedulesListBinding.bind(rows.getChildAt(it)) }
                    .firstOrNull { it.header.titleView.text.toString().toIntOrNull() == number && it.scheduleRecyclerView.childCount > 1 }
            }
        }

        // Canal Uno's programme on air: its cover plays the channel (no player played before: home's embedded player
        // doesn't start on mobile data).
        val channelOne = channel(1).scheduleRecyclerView
        val onAir = (channelOne.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val cover = EpgCoverBinding.bind(channelOne.findViewHolderForAdapterPosition(onAir)!!.itemView).coverLayout
        assertEquals(0, heartbeats().length())
        ProgramCardBinding.bind(cover.getChildAt(0)).cover.performClick()
        assertPlays(guide, 1)

        // Deportes 24's row (channel number 2) and the cell after the one on air now.
        val row = channel(2)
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

        // Deportes 24's channel: its dialog's play action zaps to it.
        row.header.container.performClick()
        val dialog = AndroidHost.await("the channel's dialog") { guide.supportFragmentManager.findFragmentByTag("LIVE_CHANNEL_DETAIL_DIALOG") }
        assertEquals(2L, dialog.requireArguments().getLong("LIVE_CHANNEL_ID"))
        val actions = (dialog as LiveChannelDetailDialog).getRecyclerView()!!
        val play = AndroidHost.await("the dialog's play action") { actions.findViewHolderForAdapterPosition(0)?.itemView }
        assertTrue(AndroidHost.shownTexts(play).toString(), AndroidHost.shownTexts(play).single().startsWith("Watch "))
        play.performClick()
        assertPlays(guide, 2)
    }

    /** The live heartbeats that the stand-in answered, per channel id. */
    private fun heartbeats() = JSONObject(backend.get("/_stub/playback/state")).getJSONObject("liveHeartbeatChannels")

    /** The player screen that [guide] starts plays channel [id]'s stream from the stand-in, which answers its live heartbeats. */
    private fun assertPlays(guide: EPGActivity, id: Long) {
        val started = AndroidHost.nextStartedActivity(app, guide)!!
        // Home's navigator, resumed under the guide in this host, starts the same player too: set aside.
        AndroidHost.nextStartedActivity(app, guide, 1_000)
        val shown = ShadowAlertDialog.getLatestAlertDialog()
        val player = AndroidHost.open(app, started) as PlayerActivity
        val viewModel = { playerViewModel(player) }
        // On mobile data the player first asks whether to play over it: she accepts.
        AndroidHost.await("the mobile data question") { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it !== shown && it.isShowing } }
            .getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val media = AndroidHost.await("channel $id's media") { viewModel()?.playerSession?.mediaDetails }
        assertEquals(backend.baseUrl.replace("127.0.0.1", "localhost") + "/media/live$id/manifest.mpd", media.url)
        assertEquals(id, viewModel()!!.playerSession.playableItem?.id)
        AndroidHost.await("channel $id's live heartbeat") { heartbeats().has("$id") }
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
 * The guide's list on a phone (a class of its own, as each route test's start loads the program's modules): a
 * programme's cell takes the whole width that the row leaves after the channel's logo, as the line-up sizes it for
 * phones.
 */
@RunWith(RobolectricTestRunner::class)
class GuidePhoneCellWidthTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun onAPhoneAProgrammeCellTakesTheRowsWholeWidth() {
        val home = AndroidHost.openHome(app)
        val guide = GuideRoute.openGuide(app, home)
        val rows = AndroidHost.await("the guide's list") { guide.supportFragmentManager.fragments.filterIsInstance<EpgListFragment>().singleOrNull() }
            .requireView().findViewById<RecyclerView>(R.id.list_programmes)
        val cells = AndroidHost.await("a channel's programmes") { (0 until rows.childCount).map { LiveSchedulesListBinding.bind(rows.getChildAt(it)).scheduleRecyclerView }.firstOrNull { it.childCount > 0 } }
        // What the row leaves after the channel's logo and one base item of the line-up.
        val width = guide.resources.displayMetrics.widthPixels - guide.resources.getDimensionPixelSize(R.dimen.lineup_item_logo_width) - EpgListAdapter.ITEM_BASE_WIDTH
        assertEquals(width, EpgCoverBinding.bind(cells.getChildAt(0)).contentLayout.layoutParams.width)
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
