package app.epg

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.config.StandInBackend
import app.ui.binding.LiveSchedulesListBinding
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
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
 * which shows the channel's number. With favourite channels on at the instance, its "Add to favourites" makes the
 * channel one of Ana's favourites at the stand-in, and the detail opened again offers to remove it.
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

        var add: View = AndroidHost.await("its favourite action") { detail()?.let { AndroidHost.viewWithText(it, guide.getString(R.string.removePlaylist)) } }
        while (!add.hasOnClickListeners()) add = add.parent as View
        add.performClick()
        AndroidHost.await("the favourite at the stand-in") { ObjectMapper().readTree(backend.get("/_stub/account/state?userId=1001"))["tags"].any { it["TagType"].asInt() == 1 } }
        AndroidHost.await("the detail closed") { detail() == null }
        AndroidHost.await("the channel's row") { (0 until rows().childCount).map { LiveSchedulesListBinding.bind(rows().getChildAt(it)).header }
            .firstOrNull { it.titleView.text.toString().toInt().toString() == number } }.container.performClick()
        AndroidHost.await("the removal offered") { detail()?.let { guide.getString(R.string.removeFavourite) in AndroidHost.shownTexts(it) } }
    }

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend.withData { data ->
                val toggles = data.path("instances").path("33").path("keyValues").path("global").path("FEATURE_TOGGLES_BY_DEVICE") as ObjectNode
                toggles.putObject("FAVORITE_CHANNEL_ENABLED").put("default", true)
            }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
