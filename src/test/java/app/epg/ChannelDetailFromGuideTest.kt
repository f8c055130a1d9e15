package app.epg

import android.app.Application
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.config.StandInBackend
import app.ui.binding.LiveSchedulesListBinding
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.epg.activities.EPGActivity
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job J2's channel detail as a user opens it: in the guide, a tap on a channel's header opens that channel's detail,
 * which shows the channel's number.
 */
@RunWith(RobolectricTestRunner::class)
class ChannelDetailFromGuideTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun theChannelHeaderOpensTheChannelsDetail() {
        val home = AndroidHost.openHome(app)
        val guide = AndroidHost.open(app, Intent(home, EPGActivity::class.java)) as EPGActivity
        val rows = { guide.findViewById<RecyclerView>(R.id.list_programmes) }
        AndroidHost.await("the guide's rows") { (rows()?.childCount ?: 0) > 0 }

        val header = LiveSchedulesListBinding.bind(rows().getChildAt(0)).header
        val number = header.titleView.text.toString().toInt().toString()
        header.container.performClick()
        val detail = { guide.supportFragmentManager.findFragmentByTag("LIVE_CHANNEL_DETAIL_DIALOG")?.view }
        AndroidHost.await("the channel's detail with its number $number") { detail()?.let { number in AndroidHost.shownTexts(it) } }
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
