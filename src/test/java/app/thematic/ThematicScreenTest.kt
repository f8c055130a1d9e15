package app.thematic

import com.melvero.mca.go.application.AndroidHost.shownTexts
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.config.SignedInApp
import app.channel.store.GetCatalogUseCase
import app.config.StandInBackend
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.thematic.activities.ThematicActivity
import com.melvero.mca.go.thematic.models.ThematicExtras
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job B3 through the thematic screen as ContentNavigator opens it for a channel without sub-channels ("extraTA":
 * no sub-channel, the channel's id), signed in against the stand-in: the grid shows the channel's films in the
 * instance's default order (A to Z), and the filter panel's other order (release date) reorders them.
 */
@RunWith(RobolectricTestRunner::class)
class ThematicScreenTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private lateinit var app: SignedInApp

    @After
    fun stop() = app.close()

    @Test
    fun theChannelsGridIsListedAndReorderedByTheFilter() {
        app = AndroidHost.signedInAtSplash(application, backend)
        // The channel catalogue, as the side menu of the start's home loads it.
        app.run { app.koin.get<GetCatalogUseCase>().prefetch() }
        val intent = Intent(application, ThematicActivity::class.java).putExtra("extraTA", ThematicExtras.create(-1, 100))
        val screen = AndroidHost.open(application, intent) as ThematicActivity

        // The rows the screen has room for, first to last.
        fun grid() = shownTexts(screen.findViewById<RecyclerView>(R.id.recycler)).filter { !it.endsWith("minutes") }
        val shown = AndroidHost.await("the thematic grid") { grid().takeIf { it.size >= 3 } }
        assertEquals(listOf("Acción total", "Cartas de amor", "El Gran Partido", "La Ciudad", "Noche de Risas", "Un verano juntos").take(shown.size), shown)

        // The filter panel: the "Release date" order picked, then its apply button.
        checkBox(screen.findViewById(R.id.checkBoxFilterRCVContent), "Release date")!!.performClick()
        screen.findViewById<View>(R.id.left_button_layout).performClick()
        val reordered = listOf("Un verano juntos", "Acción total", "El Gran Partido", "Noche de Risas", "La Ciudad", "Cartas de amor")
        AndroidHost.await("the grid in the new order") { grid().takeIf { it == reordered.take(shown.size) } }
    }

    private fun checkBox(view: View, text: String): CheckBox? = when (view) {
        is CheckBox -> view.takeIf { it.text == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { checkBox(view.getChildAt(it), text) }
        else -> null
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
