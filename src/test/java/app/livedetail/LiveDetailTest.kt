package app.livedetail

import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.StandInBackend
import app.pin4.ChangePinFirstUseUseCase
import com.melvero.mca.go.player.ui.playerViewModel
import com.fasterxml.jackson.databind.ObjectMapper
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.detail.activities.LiveDetailActivity
import com.melvero.mca.go.player.ui.PlayerActivity
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.type.PinType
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The detail of a programme of one of Ana's channels, opened from home with the bundle that the guide
 * builds, shows the programme and offers to watch its channel (the stand-in's channels play on Android phones and
 * tablets) and to record it (Ana has network recording, the channel and the programme are DVR ones); the record
 * button schedules the recording at the stand-in and then offers to cancel it; the watch button plays the channel live
 * (the stand-in's stream, with its live heartbeats).
 */
@RunWith(RobolectricTestRunner::class)
class LiveDetailTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /** Clicks the view under this one that takes the clicks, as a tap on the button does. */
    private fun View.tap(): Boolean =
        hasOnClickListeners() && performClick() || this is ViewGroup && (0 until childCount).any { getChildAt(it).tap() }

    @Test
    fun aProgrammesDetailOffersToWatchItsChannelAndRecordsIt() {
        val home = AndroidHost.openHome(app)
        // The stand-in's LSC2101, tomorrow at 07:00 UTC on Deportes 24 (LCH2), one of Ana's channels.
        val start = System.currentTimeMillis() / 1000 / 86400 * 86400 + 86400 + 7 * 3600
        val bundle = LiveDetailActivity.buildLiveBundle(2101, 2, start, null, null, null, 0, AnalyticsContentType.LIVE, 0, 0, false)
        val detail = AndroidHost.open(app, Intent(home, LiveDetailActivity::class.java).putExtras(bundle))
        val buttons = detail.findViewById<RecyclerView>(R.id.live_program_buttons)
        AndroidHost.await("the programme's buttons") { AndroidHost.shownTexts(buttons).isNotEmpty() }

        assertEquals("Fútbol: Liga", detail.findViewById<TextView>(R.id.program_cover_title_text).text.toString())
        assertTrue(AndroidHost.shownTexts(buttons).toString(), detail.getString(R.string.epg_dialog_play) in AndroidHost.shownTexts(buttons))

        val record = (0 until buttons.childCount).map { buttons.getChildAt(it) }
            .single { detail.getString(R.string.player_menu_record) in AndroidHost.shownTexts(it) }
        assertTrue(record.tap())
        val held = { ObjectMapper().readTree(backend.get("/_stub/account/state?userId=1001"))["recordings"].map { it["programPid"].asText() } }
        AndroidHost.await("the recording held and its cancel button") { held().isNotEmpty() && detail.getString(R.string.player_menu_cancel_recording) in AndroidHost.shownTexts(buttons) }
        assertEquals(listOf("LSC2101"), held())
        assertTrue(AndroidHost.shownTexts(buttons).toString(), detail.getString(R.string.player_menu_cancel_recording) in AndroidHost.shownTexts(buttons))
        // Her recordings are network ones (no cPVR), so the detail tells her once that they are on her TV box too.
        val stb = AndroidHost.await("the TV box notice") { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing && shadowOf(it).title == detail.getString(R.string.stb_notification_title) } }
        assertTrue(detail.getString(R.string.stb_notification_message) in AndroidHost.shownTexts(stb.window!!.decorView))
        stb.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // Watch plays the programme's channel, live.
        val play = (0 until buttons.childCount).map { buttons.getChildAt(it) }.single { detail.getString(R.string.epg_dialog_play) in AndroidHost.shownTexts(it) }
        assertTrue(play.tap())
        val player = AndroidHost.nextStartedActivity(app, detail)!!
        assertEquals(PlayerActivity::class.java.name, player.component?.className)
        val item = player.extras!!.getParcelable<PlayableItem>("playableItem")!!
        assertTrue(item.isLive)
        assertEquals(2L, item.id)
        // The player screen plays the channel's stream once she accepts to play over mobile data, and the stand-in
        // answers its live heartbeats (Ana has been through her parental PIN's first use).
        runBlocking { GlobalContext.get().get<ChangePinFirstUseUseCase>().execute(PinType.PARENTALCONTROL, false) }
        val shown = ShadowAlertDialog.getLatestAlertDialog()
        val screen = AndroidHost.open(app, player) as PlayerActivity
        AndroidHost.await("the mobile data question") { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it !== shown && it.isShowing } }
            .getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val session = { playerViewModel(screen)!!.playerSession }
        assertEquals(backend.baseUrl.replace("127.0.0.1", "localhost") + "/media/live2/manifest.mpd", AndroidHost.await("the media") { session().mediaDetails }.url)
        AndroidHost.await("the channel's live heartbeat") { JSONObject(backend.get("/_stub/playback/state")).getJSONObject("liveHeartbeatChannels").has("2") }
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
