package app.playlist

import android.app.Application
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.channel.store.GetCatalogUseCase
import app.config.SignedInApp
import app.config.StandInBackend
import app.ui.binding.DetailPanelBinding
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.playlist.activities.PlaylistActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job B5 through the playlist screen as ContentNavigator opens it for a channel (LoadPlaylistEvent: the channel's
 * pid as "channelPid"), signed in against the stand-in: the list shows the BFF playlist of the channel, and a
 * film's favourite icon adds it to Ana's list, then takes it off again, as the stand-in's tags of her keep.
 */
@RunWith(RobolectricTestRunner::class)
class PlaylistScreenTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private lateinit var app: SignedInApp

    @After
    fun stop() = app.close()

    private fun row(list: RecyclerView, index: Int) = DetailPanelBinding.bind(list.getChildAt(index))

    private fun favourites() = app.state()["tags"].filter { it["TagType"].asInt() == 1 && it["TagValue"].asText() == "true" }
        .map { it["ItemId"].asLong() }

    @Test
    fun theChannelsPlaylistIsListedAndAFilmAddedToAndTakenOffTheList() {
        app = AndroidHost.signedInAtSplash(application, backend)
        // The channel catalogue, as the side menu of the start's home loads it.
        app.run { app.koin.get<GetCatalogUseCase>().prefetch() }
        val screen = AndroidHost.open(application, Intent(application, PlaylistActivity::class.java).putExtra("channelPid", "CHA100"))
        val list = AndroidHost.await("the playlist's rows") { screen.findViewById<RecyclerView>(R.id.list)?.takeIf { it.isShown && it.childCount > 0 } }
        val titles = (0 until list.childCount).map { row(list, it).title.text.toString() }
        assertEquals(listOf("El Gran Partido", "La Ciudad", "Acción total", "Noche de Risas").take(titles.size), titles)

        row(list, 0).favouriteIcon.performClick()
        AndroidHost.await("the film on Ana's list") { favourites().takeIf { it == listOf(1L) } }
        // The second tap once the screen, too, marks the film as on the list.
        AndroidHost.await("the film's icon marked as on the list") { true.takeIf { shadowOf(row(list, 0).favouriteIcon.drawable).createdFromResId == R.drawable.picto_favorite_selected } }
        row(list, 0).favouriteIcon.performClick()
        AndroidHost.await("the film off Ana's list") { favourites().takeIf { it.isEmpty() } }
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
