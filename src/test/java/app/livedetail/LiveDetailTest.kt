package app.livedetail

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.StandInBackend
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.detail.activities.LiveDetailActivity
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job D2: the detail of a programme of one of Ana's channels, opened from home with the bundle that the guide
 * builds, shows the programme and offers to watch its channel (the stand-in's channels play on Android phones and
 * tablets). Recording is not offered: see the report (the PVR gate asks for cPVR and nPVR both).
 */
@RunWith(RobolectricTestRunner::class)
class LiveDetailTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun View.texts(): List<String> =
        if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() } else listOfNotNull((this as? TextView)?.text?.toString())

    @Test
    fun aProgrammesDetailOffersToWatchItsChannel() {
        val home = AndroidHost.openHome(app)
        // The stand-in's LSC2101, tomorrow at 07:00 UTC on Deportes 24 (LCH2), one of Ana's channels.
        val start = System.currentTimeMillis() / 1000 / 86400 * 86400 + 86400 + 7 * 3600
        val bundle = LiveDetailActivity.buildLiveBundle(2101, 2, start, null, null, null, 0, AnalyticsContentType.LIVE, 0, 0, false)
        val detail = AndroidHost.open(app, Intent(home, LiveDetailActivity::class.java).putExtras(bundle))
        val buttons = detail.findViewById<RecyclerView>(R.id.live_program_buttons)
        AndroidHost.idleUntil { buttons.texts().isNotEmpty() }

        assertEquals("Fútbol: Liga", detail.findViewById<TextView>(R.id.program_cover_title_text).text.toString())
        assertTrue(buttons.texts().toString(), detail.getString(R.string.epg_dialog_play) in buttons.texts())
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
