package app.epg

import android.app.Activity
import android.app.Application
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.config.StandInBackend
import app.navigation.NavigationDestination
import app.ui.binding.LiveSchedulesListBinding
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.go.application.AndroidHost.buttons
import com.melvero.mca.go.epg.activities.EPGActivity
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The channel detail as a user opens it: in the guide, a tap on a channel's header opens that channel's detail,
 * which shows the channel's number. With favourite channels on at the instance, its "Add to favourites" makes the
 * channel one of Ana's favourites at the stand-in, and the detail opened again offers to remove it; its "Remove from
 * favourites" takes the favourite off, and the detail opened again offers to add it.
 */
@RunWith(RobolectricTestRunner::class)
class ChannelDetailFromGuideTest : FavouriteChannelRoute() {

    @Test
    fun theChannelHeaderOpensTheChannelsDetail() {
        favouriteTheFirstChannel()
        tap(R.string.removeFavourite)
        await("the favourite off at the stand-in") { favourites().isEmpty() }
        await("the detail closed") { detail == null }
        openTheChannelsDetail()
        await("the addition offered") { detail?.let { guide.getString(R.string.removePlaylist) in AndroidHost.shownTexts(it) } }
    }
}

/**
 * Two details side by side (a class of its own, as each route test's start loads the program's modules): with Canal
 * Uno (LCH1) made a favourite from its detail in the guide, the detail of the film El Gran Partido (MOV1, the same id)
 * offers to add it to the watchlist; that leaves the channel a favourite at the stand-in, and My TV (the side menu's
 * row on home) shows the film under its watchlist.
 */
@RunWith(RobolectricTestRunner::class)
class FilmWatchlistBesideFavouriteChannelTest : FavouriteChannelRoute() {

    @Test
    fun aFilmsWatchlistLeavesTheChannelsFavourite() {
        val home = favouriteTheFirstChannel()
        var cover = await("the cover of El Gran Partido") { AndroidHost.viewWithText(home.window.decorView, "El Gran Partido") }
        while (!cover.isClickable) cover = cover.parent as View
        cover.performClick()
        val film = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, home)!!)
        val add = app.getString(R.string.add_to_watchlist_no_params)
        val offered = await("the film's buttons") { buttons(film).takeIf { it.isNotEmpty() } }
        assertTrue(offered.keys.toString(), add in offered)
        offered.getValue(add)()
        await("the film on the watchlist and the channel still a favourite") { favourites() == setOf(64 to 1, 1 to 1) }

        val myTv = AndroidHost.openFromSideMenu(app, home, NavigationDestination.MY_TV)
        val watchlist = app.getString(R.string.FOLLOW)
        await("the film under My TV's watchlist") { AndroidHost.shownTexts(myTv.window.decorView).let { watchlist in it && "El Gran Partido" in it } }
    }
}

/** The guide's route to a channel's detail, on a stand-in with favourite channels on at the instance. */
abstract class FavouriteChannelRoute {

    protected val app: Application = RuntimeEnvironment.getApplication()
    protected lateinit var guide: EPGActivity
    private lateinit var number: String
    private val rows get() = guide.findViewById<RecyclerView>(R.id.list_programmes)
    protected val detail get() = guide.supportFragmentManager.findFragmentByTag("LIVE_CHANNEL_DETAIL_DIALOG")?.view

    /** Home, the guide (the side menu's row), the first channel's detail with its number, its "Add to favourites", the
     * favourite at the stand-in, the detail closed and opened again offering the removal. Gives home. */
    protected fun favouriteTheFirstChannel(): Activity {
        val home = AndroidHost.openHome(app)
        guide = AndroidHost.openFromSideMenu(app, home, NavigationDestination.TV_GUIDE) as EPGActivity
        await("the guide's rows") { (rows?.childCount ?: 0) > 0 }
        val header = LiveSchedulesListBinding.bind(rows.getChildAt(0)).header
        number = header.titleView.text.toString().toInt().toString()
        header.container.performClick()
        await("the channel's detail with its number $number") { detail?.let { number in AndroidHost.shownTexts(it) } }
        tap(R.string.removePlaylist)
        await("the favourite at the stand-in") { favourites() == setOf(64 to 1) }
        await("the detail closed") { detail == null }
        openTheChannelsDetail()
        await("the removal offered") { detail?.let { guide.getString(R.string.removeFavourite) in AndroidHost.shownTexts(it) } }
        return home
    }

    protected fun openTheChannelsDetail() = await("the channel's row") {
        // With a favourite, the sections' headers (Favourites, Your channels) sit between the channels' rows.
        (0 until rows.childCount).map { rows.getChildAt(it) }.filter { it.findViewById<View>(R.id.channelHeader) != null }
            .map { LiveSchedulesListBinding.bind(it).header }
            .firstOrNull { it.titleView.text.toString().toInt().toString() == number }
    }.container.performClick()

    /** Taps the detail's action reading [label]. */
    protected fun tap(label: Int) {
        var action: View = await("its action ${guide.getString(label)}") { detail?.let { AndroidHost.viewWithText(it, guide.getString(label)) } }
        while (!action.hasOnClickListeners()) action = action.parent as View
        action.performClick()
    }

    /** Ana's favourites at the stand-in (tag type 1, on), as item type to item id. */
    protected fun favourites() = ObjectMapper().readTree(backend.get("/_stub/account/state?userId=1001"))["tags"]
        .filter { it["TagType"].asInt() == 1 && it["TagValue"].asText() == "true" }.map { it["ItemType"].asInt() to it["ItemId"].asInt() }.toSet()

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
