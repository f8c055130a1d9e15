package app.thematic

import com.melvero.mca.go.application.AndroidHost.shownTexts
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.config.StandInBackend
import app.navigation.NavigationDestination
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.thematic.activities.ThematicActivity
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * From home: the side menu's Cine row (a thematic channel without sub-channels) opens its grid, which shows
 * the channel's films in the instance's default order (A to Z); a tap on the filter bar opens the filter panel, and
 * its other order (release date) reorders them.
 */
@RunWith(RobolectricTestRunner::class)
class ThematicScreenTest {

    private val application: Application = RuntimeEnvironment.getApplication()

    @Test
    fun theChannelsGridIsListedAndReorderedByTheFilter() {
        val home = AndroidHost.openHome(application)
        val drawer = home.findViewById<MaterialDrawerSliderView>(R.id.drawerView)
        AndroidHost.tapMenuRow(drawer, NavigationDestination.THEMATIC)
        val screen = AndroidHost.open(application, AndroidHost.nextStartedActivity(application, home)!!) as ThematicActivity

        // The rows the screen has room for, first to last.
        fun grid() = shownTexts(screen.findViewById<RecyclerView>(R.id.recycler)).filter { !it.endsWith("minutes") }
        val shown = AndroidHost.await("the thematic grid") { grid().takeIf { it.size >= 2 } }
        assertEquals(listOf("Acción total", "Cartas de amor", "El Gran Partido", "La Ciudad", "Noche de Risas", "Un verano juntos").take(shown.size), shown)

        // The filter bar opens the filter panel: the "Release date" order picked, then its apply button.
        val bar = screen.findViewById<View>(R.id.filter_bar)
        assertEquals(listOf("Sort and filter"), shownTexts(bar))
        bar.performClick()
        AndroidHost.await("the filter panel open") { screen.findViewById<View>(R.id.filter_card_view).isShown }
        checkBox(screen.findViewById(R.id.checkBoxFilterRCVContent), "Release date")!!.performClick()
        val apply = screen.findViewById<View>(R.id.left_button_layout)
        assertEquals(listOf("Apply"), shownTexts(apply))
        apply.performClick()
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
