package app.home

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Breadcrumb
import app.config.StandInBackend
import app.covers.SectionListAdapter
import app.dialog2.GenericCatalogItemDialog
import app.home3.dispatchAction
import app.ui.binding.ChannelBinding
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ui.lineup.ItemAction

/**
 * On home, a cover's options (the cover's ItemAction.OnOptionsClicked, which its rail hands to the screen as
 * OnActionsClicked) open the quick-look dialog of the item: its title and the actions it offers.
 */
@RunWith(RobolectricTestRunner::class)
class CoverActionsTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun aCoversOptionsShowItsQuickLook() {
        val home = AndroidHost.openHome(app) as AppCompatActivity
        val screen = { home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull() }
        val rails = { (screen()?.view as RecyclerView?)?.adapter as SectionListAdapter? }
        AndroidHost.await("home's rails") { rails()?.items?.isNotEmpty() == true }
        // The first cover of "Destacados": the stand-in's MOV1, El Gran Partido, a film of Ana's basic package.
        val rail = rails()!!.items[0]
        screen()!!.itemClickListener.dispatchAction(ItemAction.OnOptionsClicked, rail.contents[0], rail.type, Breadcrumb())
        val dialog = { (home.supportFragmentManager.findFragmentByTag("CONTENT_DETAIL_DIALOG") as GenericCatalogItemDialog?)?.view?.let(ChannelBinding::bind) }
        AndroidHost.await("the cover's actions") { (dialog()?.recyclerList?.childCount ?: 0) > 0 }

        assertEquals("El Gran Partido", dialog()!!.titleText.text.toString())
        // Ana's package holds the film, which has a trailer: the quick look offers its play (a CountAction, labelled
        // "Play" while the film has no resume point), details, the trailer and share.
        assertEquals(listOf(R.string.play, R.string.d2p_action_detail, R.string.download_play_trailer_no_params,
            R.string.share_long_press_no_params).map(home::getString),
            AndroidHost.shownTexts(dialog()!!.recyclerList))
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
