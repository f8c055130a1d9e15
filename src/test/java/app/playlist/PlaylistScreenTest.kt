package app.playlist

import android.app.Application
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.config.StandInBackend
import app.ui.binding.DetailPanelBinding
import app.ui.carousel.CoverSectionHolder
import com.fasterxml.jackson.databind.ObjectMapper
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.playlist.activities.PlaylistActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * From home: Ana's home shows the stand-in's playlist section (the channel Cine, CHA100, of layout "playlist"),
 * and a tap on its button opens the playlist screen for the channel (LoadPlaylistEvent, which ContentNavigator
 * turns into PlaylistActivity): the list shows the BFF playlist of the channel, and a film's favourite icon adds it
 * to Ana's list, then takes it off again, as the stand-in's tags of her keep; back leaves the playlist.
 */
@RunWith(RobolectricTestRunner::class)
class PlaylistScreenTest {

    private val application: Application = RuntimeEnvironment.getApplication()

    private fun row(list: RecyclerView, index: Int) = DetailPanelBinding.bind(list.getChildAt(index))

    private fun favourites() = ObjectMapper().readTree(backend.get("/_stub/account/state?userId=1001"))["tags"]
        .filter { it["TagType"].asInt() == 1 && it["TagValue"].asText() == "true" }.map { it["ItemId"].asLong() }

    @Test
    fun homesPlaylistSectionOpensThePlaylistWhereAFilmIsAddedToAndTakenOffTheList() {
        val home = AndroidHost.openHome(application)
        val section = AndroidHost.await("home's playlist section") {
            AndroidHost.allViews(home.window.decorView).filterIsInstance<RecyclerView>()
                .flatMap { l -> (0 until l.childCount).map { l.getChildViewHolder(l.getChildAt(it)) } }
                .firstOrNull { it is CoverSectionHolder }?.itemView?.takeIf { it.isShown }
        }
        // The section's button (its tappable part).
        AndroidHost.allViews(section.findViewById<View>(R.id.button)).first { it.isClickable }.performClick()
        val opened = AndroidHost.nextStartedActivity(application, home)!!
        assertEquals(PlaylistActivity::class.java.name, opened.component?.className)
        assertEquals("CHA100", opened.getStringExtra("channelPid"))
        val screen = AndroidHost.open(application, opened)
        val list = AndroidHost.await("the playlist's rows") { screen.findViewById<RecyclerView>(R.id.list)?.takeIf { it.isShown && it.childCount > 0 } }
        val titles = (0 until list.childCount).map { row(list, it).title.text.toString() }
        assertEquals(listOf("El Gran Partido", "La Ciudad", "Acción total", "Noche de Risas").take(titles.size), titles)

        row(list, 0).favouriteIcon.performClick()
        AndroidHost.await("the film on Ana's list") { favourites().takeIf { it == listOf(1L) } }
        // The second tap once the screen, too, marks the film as on the list.
        AndroidHost.await("the film's icon marked as on the list") { true.takeIf { shadowOf(row(list, 0).favouriteIcon.drawable).createdFromResId == R.drawable.picto_favorite_selected } }
        row(list, 0).favouriteIcon.performClick()
        AndroidHost.await("the film off Ana's list") { favourites().takeIf { it.isEmpty() } }

        // Back leaves the playlist, which the system then destroys, its view models cleared.
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
        AndroidHost.lifecycle(screen).pause().stop().destroy()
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
