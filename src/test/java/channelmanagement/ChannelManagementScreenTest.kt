package channelmanagement

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManagerGlobal
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import app.channels.FavoriteChannelsRepository
import app.config.SignedInApp
import app.config.StandInBackend
import app.navigation.NavigationDestination
import app.preferences.ProfilePreferenceFragment
import app.result.Result
import app.ui.binding.LiveSchedulesListBinding
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.shownTexts
import com.melvero.mca.go.channelmanagement.activities.ChannelManagementActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Channel management opens as the settings' channels row opens it (HomeEpgNavigator.showManageChannels,
 * the activity with its arguments): the loading screen hands over to the list of the user's channels
 * (it threw "FragmentManager is already executing transactions" while the loading dialog was shown).
 * With the line-up's ordering and its reset on at the instance (this test's data), Ana drags Canal Uno below
 * Deportes 24 (a long press on its row), hides it by swiping its row, shows it again from the options' hidden channels,
 * and resets the order from the options: the stand-in holds her order (the lineup preference) and the hidden tag after
 * each step, and no order after the reset.
 */
@RunWith(RobolectricTestRunner::class)
class ChannelManagementScreenTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private lateinit var app: SignedInApp

    @After
    fun stop() = app.close()

    @Test
    fun theChannelListShows() {
        app = AndroidHost.signedInAtSplash(application, backend)
        app.run { app.koin.get<app.epg.EPGRepository>().syncEPGSuspend() }
        val screen = AndroidHost.open(application, Intent(application, ChannelManagementActivity::class.java)
            .putExtras(ChannelManagementActivity.createArguments(false)))

        val shown = AndroidHost.await("the channel list") { shownTexts(screen.window.decorView).takeIf { "Canal Uno" in it } }
        assertTrue(shown.toString(), shown.containsAll(listOf("Canal Uno", "Deportes 24")))

        // Reorder: a long press on Canal Uno's row and a drag below Deportes 24; the stand-in holds her order.
        drag(row(screen.window.decorView, "Canal Uno"), 1.2f)
        AndroidHost.await("the order moved") { app.state()["preferences"].findValue("lineup")?.asText() == "[{\"Pid\":\"LCH2\"},{\"Pid\":\"LCH1\"}]" }
        AndroidHost.await("Deportes 24 first") { shownTexts(row(screen.window.decorView, "Deportes 24")) == listOf("1", "Deportes 24") }

        // Hide: a swipe to the right on Canal Uno's row; the stand-in holds the hidden tag and her order without it.
        swipe(row(screen.window.decorView, "Canal Uno"), 1)
        AndroidHost.await("Canal Uno hidden") { app.state()["tags"].any { it["TagType"].asInt() == HIDDEN && it["TagValue"].asBoolean() } }
        AndroidHost.await("the order without Canal Uno") { app.state()["preferences"].findValue("lineup")?.asText() == "[{\"Pid\":\"LCH2\"}]" }
        assertTrue("Canal Uno" !in shownTexts(screen.window.decorView))

        // Unhide: the header's options, Hidden channels, and a swipe to the left on Canal Uno's row there.
        option(screen, "Hidden channels")
        swipe(AndroidHost.await("the hidden channels") { runCatching { row(screen.window.decorView, "Canal Uno") }.getOrNull() }, -1)
        AndroidHost.await("Canal Uno shown again") { app.state()["tags"].none { it["TagType"].asInt() == HIDDEN && it["TagValue"].asBoolean() } }
        AndroidHost.await("the order with Canal Uno") { app.state()["preferences"].findValue("lineup")?.asText() == "[{\"Pid\":\"LCH2\"},{\"Pid\":\"LCH1\"}]" }
        screen.onBackPressed()
        AndroidHost.await("the channel list again") { "Canal Uno" in shownTexts(screen.window.decorView) }

        // Reset: the header's options, the reset's row and its OK; the stand-in drops her order and the list reloads.
        option(screen, "Reset channel order")
        AndroidHost.await("the reset's OK") { windows().firstNotNullOfOrNull { AndroidHost.buttons(it)["OK"] } }()
        AndroidHost.await("the order reset") { app.state()["preferences"].findValue("lineup") == null }
        AndroidHost.await("the list reloaded") { shownTexts(screen.window.decorView).takeIf { "Canal Uno" in it && "Deportes 24" in it } }
    }

    /**
     * A long press on [row] and a drag down by [rows] of its height, in small steps, then the lift. ItemTouchHelper
     * moves a row once the dragged row's bottom passes the next one's, so a drag of one row's height moves nothing.
     */
    private fun drag(row: View, rows: Float) {
        val list = row.parent as RecyclerView
        val x = row.width / 2f
        val from = row.top + row.height / 2f
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float, millis: Long = 16) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        }
        send(MotionEvent.ACTION_DOWN, from, ViewConfiguration.getLongPressTimeout() + 100L)
        (1..12).forEach { send(MotionEvent.ACTION_MOVE, from + row.height * rows * it / 12) }
        send(MotionEvent.ACTION_UP, from + row.height * rows)
    }

    companion object {
        private const val HIDDEN = 5 // TagType.HIDDEN

        private lateinit var backend: StandInBackend

        /** The stand-in's own data, with the line-up's ordering and its reset on at the instance. */
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend.withData { data ->
                val toggles = data.path("instances").path("33").path("keyValues").path("global").path("FEATURE_TOGGLES_BY_DEVICE") as ObjectNode
                listOf("LINEUP_ORDERING_ENABLED", "LINEUP_ORDERING_RESET_ENABLED").forEach { toggles.putObject(it).put("default", true) }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}

/**
 * By the user's route (a class of its own: the program starts once a process): Ana on home, the side menu's
 * My account > Profile and its Manage channels row; a swipe on Canal Uno's row (number 1) hides it, and the guide (the
 * side menu's row on home) no longer lists it, nor do her favourites (what the guide and the channel sheet read) take
 * it in. Shown again from the options' hidden channels, it is back in the guide, opened over a slow network so that its
 * channels land after its first layout (its list stayed 0 px high then, with no rows). The line-up's ordering (the list's
 * swipe) and favourite channels are on at this test's instance.
 */
@RunWith(RobolectricTestRunner::class)
class HiddenChannelInTheGuideTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun aHiddenChannelLeavesTheGuideUntilShownAgain() {
        val home = AndroidHost.openHome(app)
        val channels = manageChannels(home)
        swipe(AndroidHost.await("Canal Uno's row") { runCatching { row(channels.window.decorView, "Canal Uno") }.getOrNull() }, 1)
        AndroidHost.await("Canal Uno hidden at the stand-in") { hidden() == listOf(1) }
        channels.finish()
        guide(home, "the guide without Canal Uno", listOf(2L))
        val read = AndroidHost.io { GlobalContext.get().get<FavoriteChannelsRepository>().getLiveChannels() }
        assertEquals(emptyList<String>(), (read as Result.Success).value.map { it.name })

        val again = manageChannels(home)
        AndroidHost.await("the channel list without Canal Uno") { shownTexts(again.window.decorView).takeIf { "Deportes 24" in it } }
        option(again, "Hidden channels")
        swipe(AndroidHost.await("the hidden Canal Uno") { runCatching { row(again.window.decorView, "Canal Uno") }.getOrNull() }, -1)
        AndroidHost.await("Canal Uno shown again at the stand-in") { hidden().isEmpty() }
        again.finish()
        backend.setDelay(2000)
        guide(home, "the guide with Canal Uno again, last in her order", listOf(2L, 1L))
    }

    /** Home's side menu, My account unfolded, its Profile row, and the profile settings' Manage channels row. */
    private fun manageChannels(home: Activity): Activity {
        val drawer = AndroidHost.openSideMenu(home)
        val profileRow = NavigationDestination.MY_PROFILE_PREFERENCES in AndroidHost.menuTargets(drawer)
        if (!profileRow) AndroidHost.tapMenuRow(drawer, NavigationDestination.MY_ACCOUNT)
        AndroidHost.tapMenuRow(drawer, NavigationDestination.MY_PROFILE_PREFERENCES)
        val settings = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, home)!!) as FragmentActivity
        val profile = AndroidHost.await("the profile settings") {
            settings.supportFragmentManager.fragments.filterIsInstance<ProfilePreferenceFragment>().firstOrNull()?.takeIf { it.isResumed }
        }
        AndroidHost.await("the Manage channels row") { profile.findPreference<Preference>("key_favorite_channels_management")?.takeIf { it.isVisible } }.performClick()
        val channels = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, settings)!!)
        settings.finish()
        return channels
    }

    /**
     * Opens the guide from home's side menu and awaits its shown rows' channels, by the id their logo describes, reading
     * [channels] (the numbers follow her order, so Deportes 24 reads 001 alone); then leaves it.
     */
    private fun guide(home: Activity, what: String, channels: List<Long>) {
        val guide = AndroidHost.openFromSideMenu(app, home, NavigationDestination.TV_GUIDE)
        AndroidHost.await(what) {
            guide.findViewById<RecyclerView>(R.id.list_programmes)?.let { rows ->
                (0 until rows.childCount).map { rows.getChildAt(it) }.filter { it.isShown && it.height > 0 }
                    .map { LiveSchedulesListBinding.bind(it).header.channelImage.contentDescription?.toString()?.toLong() }
            } == channels
        }
        guide.finish()
    }

    /** Ana's hidden channels at the stand-in (tag type 5, on), by item id. */
    private fun hidden() = ObjectMapper().readTree(backend.get("/_stub/account/state?userId=1001"))["tags"]
        .filter { it["TagType"].asInt() == 5 && it["TagValue"].asBoolean() }.map { it["ItemId"].asInt() }

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend.withData { data ->
                val toggles = data.path("instances").path("33").path("keyValues").path("global").path("FEATURE_TOGGLES_BY_DEVICE") as ObjectNode
                listOf("LINEUP_ORDERING_ENABLED", "FAVORITE_CHANNEL_ENABLED").forEach { toggles.putObject(it).put("default", true) }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}

/** Opens the list header's options (its one Compose button) and taps the option row labelled [label]. */
private fun option(screen: Activity, label: String) {
    AndroidHost.buttons(screen).values.single()()
    AndroidHost.await(label) { windows().flatMap { AndroidHost.allViews(it) }.firstOrNull { it.isShown && it.hasOnClickListeners() && shownTexts(it) == listOf(label) } }
        .performClick()
}

private fun windows(): List<View> = WindowManagerGlobal.getInstance().let { wm -> wm.viewRootNames.map { wm.getRootView(it) } }

/** The list's row that shows [name]. */
private fun row(root: View, name: String): View =
    AndroidHost.allViews(root).filterIsInstance<RecyclerView>().filter { it.isShown }
        .flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }
        .first { name in shownTexts(it) }

/** A finger's swipe across [row], to the right ([direction] 1) or the left (-1), over most of its width. */
private fun swipe(row: View, direction: Int) = AndroidHost.swipe(row.parent as RecyclerView,
    if (direction > 0) row.width * 0.1f else row.width * 0.9f, row.top + row.height / 2f, direction * row.width * 0.08f)
