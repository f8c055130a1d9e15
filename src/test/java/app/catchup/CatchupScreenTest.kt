package app.catchup

import com.melvero.mca.go.application.AndroidHost.shownTexts
import android.app.AlertDialog
import android.app.Application
import app.config.StandInBackend
import app.navigation.NavigationDestination
import app.pin4.ChangePinFirstUseUseCase
import com.melvero.mca.go.player.ui.playerViewModel
import app.thematic.ThematicFragment
import app.thematic.ThematicType
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.allViews
import com.melvero.mca.go.application.AndroidHost.buttons
import com.melvero.mca.go.application.AndroidHost.viewWithText
import com.melvero.mca.go.catchup.activities.CatchupActivity
import com.melvero.mca.go.common.widgets.layouts.ChannelCoverLayout
import com.melvero.mca.go.common.widgets.layouts.L7DLegacyCoverLayout
import com.melvero.mca.go.detail.activities.UnifiedDetailActivity
import com.melvero.mca.go.player.ui.PlayerActivity
import com.melvero.mca.go.thematic.activities.ThematicActivity
import com.melvero.mca.gvpclient.model.type.PinType
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Catch-up as a user meets it, signed in as Ana against the stand-in: on home, the side menu's catch-up row opens the
 * catch-up screen with its catch-up channels; a tapped channel opens its grid, whose All and Last 7 days pages list
 * the catch-up of the channel's programmes of its last days (the stand-in's guide airs Canal Uno's line-up every day;
 * by title, yesterday's "Cine de la noche" comes first). A tapped programme opens its detail, and its play button
 * plays it from the channel's stream, which the stand-in's catch-up is made of.
 */
@RunWith(RobolectricTestRunner::class)
class CatchupScreenTest {

    private val application: Application = RuntimeEnvironment.getApplication()

    @Test
    fun aCatchupChannelListsItsLastDaysAndOneOfThemPlays() {
        val home = AndroidHost.openHome(application)
        val drawer = home.findViewById<MaterialDrawerSliderView>(R.id.drawerView)
        AndroidHost.tapMenuRow(drawer, NavigationDestination.CATCHUP)
        val screen = AndroidHost.open(application, AndroidHost.nextStartedActivity(application, home)!!) as CatchupActivity

        // The channel's title, then its catch-up channels' covers (a cover without a logo shows its title in capitals).
        val channels = AndroidHost.await("the catch-up channels") { shownTexts(screen.window.decorView).takeIf { "DEPORTES 24: 7 DÍAS" in it } }
        assertEquals(listOf("Últimos 7 días", "CANAL UNO: 7 DÍAS", "DEPORTES 24: 7 DÍAS"), channels.filter { it.isNotEmpty() })

        allViews(screen.window.decorView).filterIsInstance<ChannelCoverLayout>().first { viewWithText(it, "CANAL UNO: 7 DÍAS") != null }.performClick()
        val grid = AndroidHost.open(application, AndroidHost.nextStartedActivity(application, screen)!!) as ThematicActivity
        fun page(type: ThematicType) = grid.supportFragmentManager.fragments.filterIsInstance<ThematicFragment>().firstOrNull { it.thematicType == type }?.view
            ?.let { page -> allViews(page).filterIsInstance<L7DLegacyCoverLayout>().filter { it.isShown } }?.takeIf { it.isNotEmpty() }
        val title = "Cine de la noche: Amor en París"
        assertEquals(title, shownTexts(AndroidHost.await("the grid's programmes") { page(ThematicType.ALL) }.first()).first())
        // The Last 7 days tab, under its title or, once its page has loaded, the page's own.
        listOf(R.string.search_tab_last_7_days, R.string.thematics_title_l7d).firstNotNullOf { viewWithText(grid.window.decorView, application.getString(it)) }.performClick()
        val programmes = AndroidHost.await("the Last 7 days page's programmes") { page(ThematicType.L7D) }
        assertEquals(title, shownTexts(programmes.first()).first())

        programmes.first().performClick()
        val detail = AndroidHost.open(application, AndroidHost.nextStartedActivity(application, grid)!!) as UnifiedDetailActivity
        // Ana has been through her parental PIN's first use, which the player otherwise asks her to complete first.
        runBlocking { GlobalContext.get().get<ChangePinFirstUseUseCase>().execute(PinType.PARENTALCONTROL, false) }
        val play = application.getString(R.string.wbi_download_movie_new)
        AndroidHost.await("the programme's play button") { buttons(detail)[play] }()
        val shown = ShadowAlertDialog.getLatestAlertDialog()
        val player = AndroidHost.open(application, AndroidHost.nextStartedActivity(application, detail)!!) as PlayerActivity
        // On mobile data the player first asks whether to play over it: she accepts.
        AndroidHost.await("the mobile data question") { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it !== shown && it.isShowing } }
            .getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val session = { playerViewModel(player)!!.playerSession }
        assertEquals(backend.baseUrl.replace("127.0.0.1", "localhost") + "/media/live1/manifest.mpd", AndroidHost.await("the media") { session().mediaDetails }.url)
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
