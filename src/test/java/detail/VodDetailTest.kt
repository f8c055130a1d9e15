package detail

import com.melvero.mca.go.application.AndroidHost.allViews
import com.melvero.mca.go.application.AndroidHost.buttons
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.config.SignedInApp
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.go.detail.activities.UnifiedDetailActivity
import com.melvero.mca.go.player.ui.PlayerActivity
import com.melvero.mca.gvpclient.model.app.PlayableItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The unified detail and its bookmark, signed in as Ana against the stand-in: her basic package holds
 * the film MOV1 (El Gran Partido, whose cover on home opens its detail), so its detail offers play, My List, its trailer
 * and share; My List tags it at the stand-in and the button then offers the removal, which takes the tag off; Play
 * starts the player with the film. The series SER10 (also in her package, opened with the bundle a cover gives) shows
 * its first season's episodes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VodDetailTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private val app = SignedInApp()

    @After
    fun stop() = app.close()

    @Test
    fun aFilmsDetailShowsItsButtonsBookmarksAndPlaysAndASeriesItsEpisodes() {
        val home = AndroidHost.openHome(application)
        var cover = await("the cover of El Gran Partido") { AndroidHost.viewWithText(home.window.decorView, "El Gran Partido") }
        while (!cover.isClickable) cover = cover.parent as View
        cover.performClick()
        val film = AndroidHost.open(application, AndroidHost.nextStartedActivity(application, home)!!) as FragmentActivity
        val buttons = await("the film's buttons") { buttons(film).takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Play", "Add to watchlist", "Play trailer", "Share"), buttons.keys.toList())

        buttons.getValue(application.getString(R.string.add_to_watchlist_no_params))()
        val tag = await("the film's bookmark at the stand-in") { app.state()["tags"].firstOrNull { it["ItemId"].asInt() == 1 } }
        assertEquals(listOf(1, 1, "true"), listOf(tag["ItemType"].asInt(), tag["TagType"].asInt(), tag["TagValue"].asText()))
        val bookmark = { app.state()["tags"].single { it["ItemId"].asInt() == 1 }["TagValue"].asText() }
        await("the removal offered") { buttons(film)[application.getString(R.string.remove_from_watchlist_no_params)] }()
        await("the bookmark off and My List offered") {
            bookmark() == "false" && application.getString(R.string.add_to_watchlist_no_params) in buttons(film)
        }

        var played = false
        val player = AndroidHost.nextStartedActivity(application, film) {
            if (!played) buttons(film)[application.getString(R.string.wbi_download_movie_new)]?.let { it(); played = true }
        }!!
        assertEquals(PlayerActivity::class.java.name, player.component?.className)
        assertEquals(1L, player.extras!!.getParcelable<PlayableItem>("playableItem")!!.id)

        val series = detail("SER10")
        val episodes = await("the series' episodes") {
            allViews(series.window.decorView).filterIsInstance<RecyclerView>().firstOrNull { it.id == R.id.detail_episodes }
                ?.let { list -> allViews(list).filterIsInstance<TextView>().map { it.text.toString() } }?.takeIf { it.isNotEmpty() }
        }
        assertEquals(listOf("El regreso", "La tormenta"), episodes)
        assertEquals("Play episode 1 of season 1", await("the series' play button") { buttons(series).keys.firstOrNull() })
    }

    private fun detail(pid: String): FragmentActivity = Robolectric.buildActivity(UnifiedDetailActivity::class.java,
        Intent(application, UnifiedDetailActivity::class.java)
            .putExtras(UnifiedDetailActivity.buildDetailBundle(pid, null, null, 0, null, false))).setup().get()
}
