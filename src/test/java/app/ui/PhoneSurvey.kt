package app.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import app.config.SignedInApp
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.StandInBackend
import app.detail2.DetailState2
import app.detail2.UnifiedDetailFragment
import app.download.local.LocalSource
import app.navigation.NavigationDestination
import app.preferences.ProfilePreferenceFragment
import app.store.button.ViewEvent
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.common.widgets.layouts.D2PVoDCoverLayout
import com.melvero.mca.go.detail.activities.UnifiedDetailActivity
import com.melvero.mca.gvpclient.model.app.DownloadItemState
import com.melvero.mca.gvpclient.model.app.PlayableItem
import app.ui.binding.EpgCoverBinding
import app.ui.binding.LiveSchedulesListBinding
import com.melvero.mca.go.epg.activities.EPGActivity
import epg.fragments.EpgListFragment
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.FragmentManager
import app.config2.GvpConfigFacade
import app.login2.LoginUserPasswordUseCase
import app.preferences.AboutPreferenceFragment
import app.preferences.AccountPreferenceFragment
import app.ui.binding.ImageTextButtonBinding
import app.ui.binding.ProfileFormBinding
import profile.select.card
import profile.select.modify
import profile.select.screen
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext

/**
 * Runs under NativeGraphicsTestRunner in NATIVE graphics mode, so draw() goes through the native
 * graphics runtime and produces real pixels. The qualifiers fix the screen size, so every dump is
 * taken at the same phone size.
 */
@RunWith(NativeGraphicsTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class PhoneSurvey {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Created as soon as the class is instantiated, which includes the other survey classes
     * constructing a PhoneSurvey for its helpers. mkdirs leaves an existing folder alone, and its
     * result is not checked.
     */
    private val out = File(System.getProperty("survey.dir", "/tmp/survey")).also { it.mkdirs() }

    /**
     * Gives the resource entry name of the view's id, or an empty string when the view has no id.
     * An id with no resource entry makes getResourceEntryName throw; it is then printed as '#'
     * followed by the number.
     */
    private fun idName(v: View) = if (v.id == View.NO_ID) "" else try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "#${v.id}" }

    /**
     * Writes <name>.png and <name>.txt into out and also prints the text. The text starts with a
     * header line holding the root's size. Each walked view then gets one line with its class, id
     * name, position in the window and size, the markers hidden and click, up to 40 characters of
     * its text, and any flags after '!!'.
     */
    fun dump(name: String, root: View) {
        val w = root.width; val h = root.height
        // A root that has not been laid out yet is 0x0, and createBitmap rejects zero sizes. The
        // bitmap is therefore at least 1x1, while the header still reports the real size.
        val bmp = Bitmap.createBitmap(maxOf(w, 1), maxOf(h, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        File(out, "$name.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val sb = StringBuilder("== $name ${w}x$h\n")
        // Walks the tree depth first and indents each level by two spaces. Positions come from
        // getLocationInWindow, so they are relative to the root's window, and the root's w and h
        // serve as that window's bounds.
        fun walk(v: View, depth: Int) {
            val loc = IntArray(2); v.getLocationInWindow(loc)
            val shown = v.isShown
            // Skips a non-root view, together with its whole subtree, when it is neither shown nor
            // VISIBLE itself. A VISIBLE view inside a hidden parent is still listed and marked
            // hidden. The root is always listed.
            if (!shown && depth > 0 && v.visibility != View.VISIBLE) return
            val text = (v as? TextView)?.text?.toString()?.take(40)
            val flags = mutableListOf<String>()
            if (shown && (v.width == 0 || v.height == 0)) flags += "ZERO"
            // Adds this flag whenever AndroidHost.inScroll reports the view, whether or not the
            // view is shown.
            if (AndroidHost.inScroll(v)) flags += "in-scroll"
            // OFF means the view's rectangle lies entirely outside 0..w by 0..h; otherwise PART
            // means it crosses an edge. PART allows one pixel of overhang on the right and bottom.
            // Example: in a 360-wide root, a 360-wide view at x=1 ends at 361, which is not above
            // w+1, so it is not flagged; at x=2 it ends at 362 and is flagged. The PART check
            // needs only a positive width, not a positive height.
            if (shown && v.width > 0 && v.height > 0 && (loc[0] + v.width <= 0 || loc[1] + v.height <= 0 || loc[0] >= w || loc[1] >= h)) flags += "OFF"
            else if (shown && v.width > 0 && (loc[0] < 0 || loc[1] < 0 || loc[0] + v.width > w + 1 || loc[1] + v.height > h + 1)) flags += "PART"
            // Clickable views and edit fields are checked for being covered. The centre of the
            // part of the view inside the root is computed; for example, a view at x=-100 with
            // width 200 in a 360-wide root is clipped to 0..100, so cx is 50. AndroidHost.topAt
            // then gives the topmost view at that point.
            if (shown && v.width > 0 && v.height > 0 && (v.isClickable || v is EditText)) {
                val cx = (maxOf(loc[0], 0) + minOf(loc[0] + v.width, w)) / 2; val cy = (maxOf(loc[1], 0) + minOf(loc[1] + v.height, h)) / 2
                val top = AndroidHost.topAt(root, cx, cy)
                // The view is not flagged when the top view is itself, or when AndroidHost.isUnder
                // relates the two in either direction. Only an unrelated view at the centre is
                // reported, by its class and id name.
                if (top != null && top !== v && !AndroidHost.isUnder(top, v) && !AndroidHost.isUnder(v, top)) flags += "COVERED_BY ${top.javaClass.simpleName}/${idName(top)}"
            }
            sb.append("  ".repeat(depth)).append(v.javaClass.simpleName).append(" ").append(idName(v))
                .append(" [${loc[0]},${loc[1]} ${v.width}x${v.height}]").append(if (shown) "" else " hidden")
                .append(if (v.isClickable) " click" else "").append(text?.let { " '$it'" } ?: "")
                .append(if (flags.isEmpty()) "" else " !! " + flags.joinToString()).append('\n')
            // Does not descend into any ViewGroup whose class name contains 'compose', so Compose
            // content shows up as a single line. The settings survey reads Compose screens through
            // their semantics nodes instead.
            if (v is ViewGroup && !v.javaClass.name.contains("compose")) for (i in 0 until v.childCount) walk(v.getChildAt(i), depth + 1)
        }
        walk(root, 0)
        File(out, "$name.txt").writeText(sb.toString())
        println(sb)
    }

    /**
     * Dumps the activity's decor view first. It then dumps every DialogFragment found anywhere in
     * the fragment tree, child managers included, each under its own class name. Last comes the
     * most recent ShadowDialog if it is still showing. A dialog that is both a fragment's dialog
     * and the latest one is written twice, under both names.
     */
    fun dumpAll(name: String, activity: Activity) {
        dump(name, activity.window.decorView)
        fun shot() {}
        (activity as? FragmentActivity)?.supportFragmentManager?.let { fm ->
            fun frags(f: List<Fragment>): List<Fragment> = f + f.flatMap { frags(it.childFragmentManager.fragments) }
            // A DialogFragment that has no dialog or window yet is passed over by the null checks.
            frags(fm.fragments).filterIsInstance<DialogFragment>().forEach { d -> d.dialog?.window?.decorView?.let { dump("$name-dialog-${d.javaClass.simpleName}", it) } }
        }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dump("$name-latestdialog", it.window!!.decorView) }
    }

    @Test
    fun survey() {
        AndroidHost.start(app)
        var intent: Intent? = AndroidHost.launcherIntent(app)
        var home: Activity? = null
        var n = 0
        // n++ < 8 compares before incrementing, so at most eight screens are opened. The loop also
        // ends when no next activity starts within 15 seconds, which leaves intent null.
        while (intent != null && n++ < 8) {
            val activity = AndroidHost.open(app, intent)
            println("SURVEY screen ${activity.javaClass.name}")
            if (activity.javaClass.simpleName.contains("Home")) { home = activity; break }
            var shot = false
            // The block receives the screen being waited on. shot makes the dump, and on the login
            // screen the sign-in, happen at most once per screen, however often the block runs.
            intent = AndroidHost.nextStartedActivity(app, activity, 15_000) { a ->
                val user = a.findViewById<EditText>(R.id.login_user_password_username)
                // The login screen is recognised by its username field. It is dumped two seconds
                // after its button becomes enabled, then filled in and submitted. Any other
                // screen, such as a splash, is dumped once as 00-<simple class name>.
                if (user != null) { if (!shot && a.findViewById<View>(R.id.login_user_password_button).isEnabled) {
                    AndroidHost.waitSeconds(2); dumpAll("01-login", a); shot = true
                    user.setText("ana@example.test")
                    a.findViewById<EditText>(R.id.login_user_password_password).setText("ana-pass")
                    a.findViewById<View>(R.id.login_user_password_button).performClick()
                } } else if (!shot) { dumpAll("00-${a.javaClass.simpleName}", a); shot = true }
            }
        }
        // Throws when the loop ended without reaching a Home activity, and no home dumps are made.
        home!!
        AndroidHost.waitSeconds(8)
        dumpAll("02-home", home)
        // Cover and search share one try block, so a failure at the cover skips search as well.
        // The failure is printed and the survey continues.
        try {
            // Takes the first shown, clickable view whose class name contains 'Cover', in allViews
            // order. first throws when there is none, and the catch below handles it.
            val cover = AndroidHost.allViews(home.window.decorView).first { it.isShown && it.isClickable && it.javaClass.simpleName.contains("Cover") }
            cover.performClick()
            // A tap either starts another activity or changes home in place. If an activity starts
            // within six seconds, it is opened, dumped after five seconds and destroyed, and home
            // is restarted and resumed by hand. Otherwise home itself is dumped as -inhome after
            // three seconds.
            AndroidHost.nextStartedActivity(app, home, 6_000)?.let { val s = AndroidHost.open(app, it); AndroidHost.waitSeconds(5); dumpAll("04-cover-${s.javaClass.simpleName}", s)
                AndroidHost.lifecycle(s).pause().stop().destroy(); AndroidHost.lifecycle(home).restart().resume() }
                ?: run { AndroidHost.waitSeconds(3); dumpAll("04-cover-inhome", home) }
            // search_button is the id of AppCompat's SearchView button. When home has none,
            // nothing is clicked, no activity starts, and home is dumped as 05-search-inhome.
            home.findViewById<View>(androidx.appcompat.R.id.search_button)?.performClick()
            AndroidHost.nextStartedActivity(app, home, 6_000)?.let { val s = AndroidHost.open(app, it); AndroidHost.waitSeconds(5); dumpAll("05-search-${s.javaClass.simpleName}", s)
                AndroidHost.lifecycle(s).pause().stop().destroy(); AndroidHost.lifecycle(home).restart().resume() }
                ?: run { AndroidHost.waitSeconds(3); dumpAll("05-search-inhome", home) }
        } catch (e: Throwable) { println("SURVEY fail cover/search: $e") }
        // The live detail runs in its own try block, which also prints the stack trace, so the
        // side menu survey still follows a failure there.
        try { liveDetails(home) } catch (e: Throwable) { println("SURVEY fail live detail: $e"); e.printStackTrace(System.out) }
        val drawer = AndroidHost.openSideMenu(home)
        AndroidHost.waitSeconds(1)
        dumpAll("03-menu", home)
        // The side menu's destinations as menuTargets lists them, with null entries removed.
        val targets = AndroidHost.menuTargets(drawer).filterNotNull()
        println("SURVEY targets $targets")
        // Each destination is tapped starting from home. The drawer is reused while it is still
        // open and opened again otherwise. File names are 1 followed by the two-digit index, so
        // the fourth target becomes 103-<target>.
        for ((i, t) in targets.withIndex()) {
            try {
                val d = if ((home as app.inject.BaseActivity).isDrawerOpen) drawer else AndroidHost.openSideMenu(home)
                AndroidHost.tapMenuRow(d, t)
                val next = AndroidHost.nextStartedActivity(app, home, 6_000)
                // A row that starts no activity within six seconds is dumped in home as -inhome,
                // and the loop moves on without any lifecycle changes.
                if (next == null) { AndroidHost.waitSeconds(3); dumpAll("1${"%02d".format(i)}-$t-inhome", home); continue }
                val screen = AndroidHost.open(app, next)
                AndroidHost.waitSeconds(5)
                dumpAll("1${"%02d".format(i)}-$t", screen)
                // Destroys the opened screen and restarts and resumes home, so the next row is
                // tapped from a resumed home.
                AndroidHost.lifecycle(screen).pause().stop().destroy()
                AndroidHost.lifecycle(home).restart().resume()
            } catch (e: Throwable) { println("SURVEY fail $t: $e") }
        }
    }

    /**
     * A live programme's detail, reached as a user does: the TV guide's list, channel 2's row, a tap on the details
     * of the programme after the one on air (upcoming) and then of the one on air, whose first button (watch) opens
     * the zapping player.
     */
    private fun liveDetails(home: Activity) {
        // The guide is opened directly by intent, not through home's UI.
        val guide = AndroidHost.open(app, Intent(home, EPGActivity::class.java)) as EPGActivity
        // Waits until the guide has exactly one EpgListFragment, then takes the programme list
        // from that fragment's view.
        val rows = AndroidHost.await("the guide's list") { guide.supportFragmentManager.fragments.filterIsInstance<EpgListFragment>().singleOrNull() }
            .requireView().findViewById<RecyclerView>(R.id.list_programmes)
        // Finds channel 2's schedule list again on each call, because the guide's children can be
        // rebound between calls. A row qualifies only when its header title parses to the integer
        // 2 and its schedule list already has more than one child.
        val row = {
            AndroidHost.await("channel 2's row") {
                (0 until rows.childCount).map { LiveSchedulesListBinding.bind(rows.getChildAt(it)) }
                    .firstOrNull { it.header.titleView.text.toString().toIntOrNull() == 2 && it.scheduleRecyclerView.childCount > 1 }
            }.scheduleRecyclerView
        }
        // The first visible cell's position is taken as the programme on air, and the next one is
        // onAir + 1. For example, if the first visible cell is 5, the 'next' pass uses cell 6 and
        // the 'onair' pass uses cell 5.
        val onAir = (row().layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        for ((name, position) in listOf("next" to onAir + 1, "onair" to onAir)) {
            // findViewHolderForAdapterPosition returns null while the cell is not laid out, so the
            // wait repeats until it is.
            val holder = AndroidHost.await("channel 2's cell $position") { row().findViewHolderForAdapterPosition(position) }
            val cell = EpgCoverBinding.bind(holder.itemView)
            // Whichever of the cell's content and details areas is clickable receives the tap.
            // first throws when neither is clickable.
            listOf(cell.contentLayout, cell.detailsLayout).first { it.isClickable }.performClick()
            // The first started activity is the detail. The second call's result is discarded: it
            // consumes any further activity the tap started within one second, so that activity is
            // not taken for the next pass's detail.
            val intent = AndroidHost.nextStartedActivity(app, guide)!!
            AndroidHost.nextStartedActivity(app, guide, 1_000)
            // The guide is only paused here. It is resumed once the detail has been destroyed.
            AndroidHost.lifecycle(guide).pause()
            val detail = AndroidHost.open(app, intent)
            AndroidHost.waitSeconds(5)
            dumpAll("06-livedetail-$name", detail)
            // Only the on-air programme's detail goes on to the player. Its watch button is taken
            // as the first view with a click listener under the first child of the live buttons
            // list.
            if (name == "onair") try {
                val buttons = detail.findViewById<RecyclerView>(R.id.live_program_buttons)
                println("SURVEY live detail buttons ${AndroidHost.shownTexts(buttons)}")
                AndroidHost.allViews(buttons.getChildAt(0)).first { it.hasOnClickListeners() }.performClick()
                AndroidHost.nextStartedActivity(app, detail, 6_000)?.let {
                    val player = AndroidHost.open(app, it)
                    AndroidHost.waitSeconds(3)
                    // A dialog that is showing three seconds after the player opens is accepted
                    // with its positive button, but only if it is a framework AlertDialog; any
                    // other dialog is left open.
                    ShadowDialog.getLatestDialog()?.takeIf { d -> d.isShowing }?.let { d -> (d as? android.app.AlertDialog)?.getButton(android.app.AlertDialog.BUTTON_POSITIVE)?.performClick() }
                    AndroidHost.waitSeconds(5)
                    dumpAll("07-player", player)
                    AndroidHost.lifecycle(player).pause().stop().destroy()
                }
            } catch (e: Throwable) { println("SURVEY fail player: $e"); e.printStackTrace(System.out) }
            AndroidHost.lifecycle(detail).pause().stop().destroy()
            AndroidHost.lifecycle(guide).resume()
        }
        // Destroys the guide once both passes are done, leaving home as the top screen again.
        AndroidHost.lifecycle(guide).pause().stop().destroy()
    }

    companion object {
        private var backend: StandInBackend? = null
        @JvmStatic @BeforeClass fun startBackend() { backend = StandInBackend() }
        @JvmStatic @AfterClass fun stopBackend() { backend?.close() }
    }
}

/**
 * The downloads screen at a phone's size (not a test either): Ana on home opens the side menu's Downloads row with
 * nothing downloaded (the empty state), then downloads Aventuras animadas (MOV5) as DownloadTest does (its detail's
 * download event, the parental PIN's first use confirmed, an H.264 decoder and free storage) and queues Un verano juntos
 * (MOV7) over a slow network, and opens Downloads again: its rows, a row's options (a tap on the row) and the state
 * icon's options.
 */
@RunWith(NativeGraphicsTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class, qualifiers = "w360dp-h740dp")
class PhoneSurveyDownloads {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Used only for its dump helpers. Constructing it creates the output folder.
     */
    private val survey = PhoneSurvey()

    /**
     * Opens Downloads from home's side menu, waits three seconds and dumps it. The caller owns the
     * returned screen and must pass it to leave().
     */
    private fun downloads(home: Activity, name: String): Activity {
        val screen = AndroidHost.openFromSideMenu(app, home, NavigationDestination.D2P)
        AndroidHost.waitSeconds(3)
        survey.dumpAll(name, screen)
        return screen
    }

    private fun leave(screen: Activity, home: Activity) {
        AndroidHost.lifecycle(screen).pause().stop().destroy()
        AndroidHost.lifecycle(home).restart().resume()
    }

    @Test
    fun downloads() {
        // The signed-in app is bound to this class's backend, and downloads are read back through
        // its Koin container.
        val signedIn = SignedInApp(backend = backend)
        // The phone is made ready to download before home opens, as in DownloadedFilmTest (made ready after, the film never finished).
        AndroidHost.readyToDownload(signedIn)
        val home = AndroidHost.openHome(app)
        AndroidHost.waitSeconds(5)
        leave(downloads(home, "20-downloads-empty"), home)
        // Opens pid's unified detail, waits for its fragment and for a SingleDetail state that has
        // a playable item, then sends the Download event to the detail's view model. The detail
        // activity is not closed.
        fun download(pid: String): PlayableItem {
            val detail = AndroidHost.open(app, Intent(app, UnifiedDetailActivity::class.java)
                .putExtras(UnifiedDetailActivity.buildDetailBundle(pid, null, null, 0, null, false))) as FragmentActivity
            val screen = AndroidHost.await("the detail fragment") { detail.supportFragmentManager.fragments.filterIsInstance<UnifiedDetailFragment>().singleOrNull() }
            val film = AndroidHost.await("the film's detail") { (screen.detailViewModel.dataState.value as? DetailState2.SingleDetail)?.playableItem }
            // The detail stays open, as in DownloadTest: its download is prepared while it lives.
            screen.detailViewModel.onButtonAction(ViewEvent.Download)
            return film
        }
        val first = download("MOV5")
        // The first film counts as finished only when a stored item with its id carries the
        // DOWNLOADED tag. The items are read through signedIn.run and the app's LocalSource.
        AndroidHost.await("the film downloaded") {
            signedIn.run { signedIn.koin.get<LocalSource<PlayableItem>>().fetchItems() }
                .any { it.id == first.id && it.downloadItemInfo?.state == DownloadItemState.DOWNLOADED.tag }
        }
        backend.setDelay(3000)
        runCatching {
            val second = download("MOV7")
            AndroidHost.await("the second film stored") { signedIn.run { signedIn.koin.get<LocalSource<PlayableItem>>().fetchItems() }.any { it.id == second.id } }
        }.onFailure { println("SURVEY fail MOV7: $it") }
        // Unpauses Robolectric's Choreographer, so frame callbacks run as the looper idles instead
        // of waiting for the clock to reach the next frame.
        ShadowChoreographer.setPaused(false)
        val screen = downloads(home, "21-downloads")
        // The shown D2PVoDCoverLayout views in the window are taken as the download rows. The
        // stored items and the row count are printed next to each other so they can be compared.
        val rows = AndroidHost.allViews(screen.window.decorView).filterIsInstance<D2PVoDCoverLayout>().filter { it.isShown }
        signedIn.run { signedIn.koin.get<LocalSource<PlayableItem>>().fetchItems() }.forEach { println("SURVEY stored ${it.id} ${it.downloadItemInfo?.state}") }
        println("SURVEY rows ${rows.size}")
        // Only the first row is exercised; with no rows, nothing more is dumped.
        rows.firstOrNull()?.let { row ->
            row.performClick()
            AndroidHost.waitSeconds(2)
            survey.dumpAll("22-downloads-row", screen)
            (screen as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }
            AndroidHost.waitSeconds(1)
            // The state icon is the row's shown loading_image view. Without one, its options are
            // not dumped.
            AndroidHost.allViews(row).firstOrNull { it.id == R.id.loading_image && it.isShown }?.let { icon ->
                icon.performClick()
                AndroidHost.waitSeconds(2)
                survey.dumpAll("23-downloads-icon", screen)
            }
        }
        backend.setDelay(0)
    }

    companion object {
        private lateinit var backend: StandInBackend
        @JvmStatic @BeforeClass fun startBackend() { backend = StandInBackend() }
        @JvmStatic @AfterClass fun stopBackend() { backend.close() }
    }
}

/**
 * Channel management at a phone's size (not a test either), with the line-up's ordering, its reset and favourite
 * channels on at the instance: Ana on home, the side menu's My account > Profile and its Manage channels row; the list,
 * a row held in a drag, the header's options, the hidden channels after a swipe hides Canal Uno, and the reset's dialog.
 */
@RunWith(NativeGraphicsTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class PhoneSurveyChannels {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val survey = PhoneSurvey()

    /**
     * Returns the root view of every window WindowManagerGlobal holds: the activity's, dialogs'
     * and popups'. This finds menus and dialogs that are outside the activity's own tree.
     */
    private fun windows(): List<View> = WindowManagerGlobal.getInstance().let { wm -> wm.viewRootNames.map { wm.getRootView(it) } }

    /**
     * Returns the first child of any shown RecyclerView under root whose shown texts include name.
     * It throws NoSuchElementException when there is none; callers wrap it in runCatching to mean
     * "not there yet".
     */
    private fun row(root: View, name: String): View =
        AndroidHost.allViews(root).filterIsInstance<RecyclerView>().filter { it.isShown }
            .flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }
            .first { name in AndroidHost.shownTexts(it) }

    /**
     * Holds the windows that existed before the channel screen opened. dumpWindows leaves these
     * out, so only windows opened since then are dumped separately.
     */
    private var before = emptyList<View>()

    /**
     * Dumps the screen itself, then every other shown window that is new since before, as
     * -window0, -window1 and so on in WindowManagerGlobal's order.
     */
    private fun dumpWindows(name: String, screen: Activity) {
        survey.dumpAll(name, screen)
        windows().filter { it !== screen.window.decorView && it.isShown && it !in before }.forEachIndexed { i, w -> survey.dump("$name-window$i", w) }
    }

    /**
     * Presses the screen's only button as AndroidHost.buttons maps it; single throws when there
     * are none or several. It then dumps the windows, waits for a clickable view in any window
     * whose shown texts are exactly [label], and taps it.
     */
    private fun option(screen: Activity, name: String, label: String) {
        AndroidHost.buttons(screen).values.single()()
        AndroidHost.waitSeconds(1)
        dumpWindows(name, screen)
        AndroidHost.await(label) { windows().flatMap { AndroidHost.allViews(it) }.firstOrNull { it.isShown && it.hasOnClickListeners() && AndroidHost.shownTexts(it) == listOf(label) } }
            .performClick()
    }

    @Test
    fun channels() {
        val home = AndroidHost.openHome(app)
        AndroidHost.waitSeconds(5)
        val drawer = AndroidHost.openSideMenu(home)
        // My account's group is unfolded only when the Profile row is not listed yet.
        if (NavigationDestination.MY_PROFILE_PREFERENCES !in AndroidHost.menuTargets(drawer)) AndroidHost.tapMenuRow(drawer, NavigationDestination.MY_ACCOUNT)
        AndroidHost.tapMenuRow(drawer, NavigationDestination.MY_PROFILE_PREFERENCES)
        val settings = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, home)!!) as FragmentActivity
        val profile = AndroidHost.await("the profile settings") {
            settings.supportFragmentManager.fragments.filterIsInstance<ProfilePreferenceFragment>().firstOrNull()?.takeIf { it.isResumed }
        }
        AndroidHost.waitSeconds(2)
        survey.dumpAll("30-profile", settings)
        AndroidHost.await("the Manage channels row") { profile.findPreference<Preference>("key_favorite_channels_management")?.takeIf { it.isVisible } }.performClick()
        // Taken just before the channel screen opens, so any window that appears after this counts
        // as new.
        before = windows()
        val screen = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, settings)!!)
        AndroidHost.await("the channel list") { AndroidHost.shownTexts(screen.window.decorView).takeIf { "Canal Uno" in it } }
        AndroidHost.waitSeconds(2)
        dumpWindows("31-channels", screen)

        try {
            val hide = row(screen.window.decorView, "Canal Uno")
            // Swipes at the row's vertical centre, starting at 10% of its width and passing 8% of
            // the width as the last argument. For a 1000-pixel row, it starts at x=100 with 80
            // passed. The swipe on the hidden list starts at 90% and passes the negative amount.
            AndroidHost.swipe(hide.parent as RecyclerView, hide.width * 0.1f, hide.top + hide.height / 2f, hide.width * 0.08f)
            AndroidHost.await("Canal Uno hidden") { "Canal Uno" !in AndroidHost.shownTexts(screen.window.decorView) }
            AndroidHost.waitSeconds(3)
            dumpWindows("33-channels-swiped", screen)
            option(screen, "34-channels-options", "Hidden channels")
            // The row lookup throws until Canal Uno appears, and runCatching turns that into null
            // so the wait repeats.
            AndroidHost.await("the hidden channels") { runCatching { row(screen.window.decorView, "Canal Uno") }.getOrNull() }
            AndroidHost.waitSeconds(2)
            dumpWindows("35-channels-hidden", screen)
            val shown = row(screen.window.decorView, "Canal Uno")
            AndroidHost.swipe(shown.parent as RecyclerView, shown.width * 0.9f, shown.top + shown.height / 2f, -shown.width * 0.08f)
            AndroidHost.waitSeconds(3)
            // Going back leaves the hidden channels and returns to the full list, which is then
            // awaited with both channels shown.
            screen.onBackPressed()
            AndroidHost.await("the channel list again") { AndroidHost.shownTexts(screen.window.decorView).takeIf { "Canal Uno" in it && "Deportes 24" in it } }
            AndroidHost.waitSeconds(2)
            option(screen, "36-channels-options", "Reset channel order")
            AndroidHost.waitSeconds(2)
            dumpWindows("37-channels-reset", screen)
            // buttons(it)["OK"] gives the OK action of whichever window has one. The awaited
            // action is invoked by the trailing ().
            AndroidHost.await("the reset's OK") { windows().firstNotNullOfOrNull { AndroidHost.buttons(it)["OK"] } }()
            AndroidHost.await("the list reloaded") { AndroidHost.shownTexts(screen.window.decorView).takeIf { "Canal Uno" in it && "Deportes 24" in it } }
            AndroidHost.waitSeconds(2)
        } catch (e: Throwable) { println("SURVEY fail channels: $e") }
        // A row held: a long press on Canal Uno's row, the finger kept down.
        try {
            val held = row(screen.window.decorView, "Canal Uno")
            val list = held.parent as RecyclerView
            // The touch stream is built by hand. After DOWN, the main looper is advanced 100 ms
            // past the long-press timeout so the long press fires. A 4-pixel MOVE and one 16 ms
            // step follow, so the dump shows the row mid-drag, and UP releases it afterwards.
            val down = SystemClock.uptimeMillis()
            val y = held.top + held.height / 2f
            list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, held.width / 2f, y, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, held.width / 2f, y + 4, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            dumpWindows("38-channels-held", screen)
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, held.width / 2f, y + 4, 0))
            AndroidHost.waitSeconds(2)
        } catch (e: Throwable) { println("SURVEY fail held: $e") }

    }

    companion object {
        private var backend: StandInBackend? = null
        @JvmStatic @BeforeClass fun startBackend() {
            // Before the backend starts, the three feature toggles are added to the instance's
            // global FEATURE_TOGGLES_BY_DEVICE, each with default true.
            backend = StandInBackend.withData { data ->
                val toggles = data.path("instances").path("33").path("keyValues").path("global").path("FEATURE_TOGGLES_BY_DEVICE") as ObjectNode
                listOf("LINEUP_ORDERING_ENABLED", "LINEUP_ORDERING_RESET_ENABLED", "FAVORITE_CHANNEL_ENABLED").forEach { toggles.putObject(it).put("default", true) }
            }
        }
        @JvmStatic @AfterClass fun stopBackend() { backend?.close() }
    }
}

// ---- survey2: the settings' sub-screens and their dialogs (device details among them), and the profile welcome ----

/** The settings' sub-screens from the side menu's My account rows, and the dialogs they open (the devices' details, codes and names). */
@RunWith(NativeGraphicsTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class PhoneSurveySettings {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val survey = PhoneSurvey()
    private fun dumpAll(name: String, activity: Activity) = survey.dumpAll(name, activity)

    /**
     * Returns each level's fragments followed by all of their descendants, found recursively
     * through childFragmentManager.
     */
    private fun frags(fm: FragmentManager): List<Fragment> = fm.fragments + fm.fragments.flatMap { frags(it.childFragmentManager) }

    /** The screen's Compose node whose text reads [text], or null. */
    private fun node(root: View, text: String): SemanticsNode? = AndroidHost.roots(root).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
        .firstOrNull { it.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString("") { t -> t.text } == text }

    /** Every dialog closed and the settings back at their first level. */
    private fun closeAll(screen: FragmentActivity) {
        // Dismisses dialog fragments at every level first, then any dialog still showing, then
        // pops the back stack immediately, one entry at a time, until it is empty.
        frags(screen.supportFragmentManager).filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { it.dismiss() }
        while (screen.supportFragmentManager.backStackEntryCount > 0) screen.supportFragmentManager.popBackStackImmediate()
        AndroidHost.waitSeconds(1)
    }

    /** The screen that the side menu's row for [target] opens (My account unfolded first when it is one of its rows). */
    private fun fromMenu(home: Activity, target: NavigationDestination): Activity? {
        val drawer = AndroidHost.openSideMenu(home)
        // My account's group unfolded (a tap folds it when it is open already, so a second tap then).
        repeat(2) { if (target !in AndroidHost.menuTargets(drawer)) { AndroidHost.tapMenuRow(drawer, NavigationDestination.MY_ACCOUNT); AndroidHost.waitSeconds(1) } }
        // When the row is still missing after two taps, the drawer is closed and null is returned,
        // and callers skip that target.
        if (target !in AndroidHost.menuTargets(drawer)) { println("SURVEY2 no row $target"); (home as app.inject.BaseActivity).closeDrawer(); return null }
        AndroidHost.tapMenuRow(drawer, target)
        return AndroidHost.nextStartedActivity(app, home, 6_000)?.let { AndroidHost.open(app, it) }
    }

    @Test
    fun settings() {
        val home = AndroidHost.openHome(app)
        AndroidHost.waitSeconds(5)
        // The cast throws when the menu gave no screen, and that ends the survey.
        val settings = fromMenu(home, NavigationDestination.MY_ACCOUNT_PREFERENCES) as FragmentActivity
        val account = AndroidHost.await("the account settings") { settings.supportFragmentManager.fragments.filterIsInstance<AccountPreferenceFragment>().firstOrNull()?.takeIf { it.isResumed } }
        AndroidHost.waitSeconds(3)
        dumpAll("s00-account", settings)
        // The account list is scrolled to its last item for a second dump, then back to the top
        // before its rows are tapped.
        account.listView.scrollToPosition(account.listView.adapter!!.itemCount - 1)
        AndroidHost.waitSeconds(1)
        dumpAll("s01-account-end", settings)
        account.listView.scrollToPosition(0)
        // Each preference is tapped from the account list's first level, and closeAll after each
        // one brings the settings back there. A key that is absent or not visible is printed and
        // skipped.
        for ((key, name) in listOf("key_purchase_pin" to "purchase-pin", "key_password" to "password", "key_payment_method" to "payment",
                "key_player" to "player", "key_about" to "about")) {
            try {
                val pref = account.findPreference<Preference>(key)
                if (pref == null || !pref.isVisible) { println("SURVEY2 no $key"); continue }
                pref.performClick()
                AndroidHost.waitSeconds(3)
                dumpAll("s1-$name", settings)
                if (key == "key_purchase_pin") {
                    // Types a value into the first shown field of the last showing androidx
                    // AlertDialog, accepts it with the positive button, and dumps the step that
                    // follows.
                    ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }?.let { d ->
                        AndroidHost.allViews(d.window!!.decorView).filterIsInstance<EditText>().firstOrNull { it.isShown }?.setText("5678")
                        d.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
                        AndroidHost.waitSeconds(3)
                        dumpAll("s1-purchase-pin-new", settings)
                    }
                }
                if (key == "key_password") {
                    // The Compose dialog's steps, typed and OK tapped: Ana's current password, then a new one (shown typed too), up to the repeat.
                    for ((typed, step) in listOf("ana-pass" to "new", "Abcdef12" to "repeat")) {
                        // Each step reads the latest dialog's Compose roots again, because its
                        // content changes between steps. The first node with a SetText action gets
                        // the text. The node whose text equals the OK string gets its OnClick; !!
                        // throws when there is none, and the catch handles it.
                        val roots = AndroidHost.roots(ShadowDialog.getLatestDialog().window!!.decorView)
                        val nodes = roots.flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
                        nodes.first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(typed))
                        AndroidHost.waitSeconds(1)
                        if (step == "repeat") dumpAll("s1-password-typed", settings)
                        node(ShadowDialog.getLatestDialog().window!!.decorView, settings.getString(R.string.App_Btn_Ok))!!.config[SemanticsActions.OnClick].action!!.invoke()
                        AndroidHost.waitSeconds(2)
                        dumpAll("s1-password-$step", settings)
                    }
                }
                if (key == "key_about") {
                    // Only the last AboutPreferenceFragment is used: its end is dumped, and then
                    // the privacy policy row, if it is visible, is tapped and dumped.
                    settings.supportFragmentManager.fragments.filterIsInstance<AboutPreferenceFragment>().lastOrNull()?.let { about ->
                        about.listView.scrollToPosition(about.listView.adapter!!.itemCount - 1); AndroidHost.waitSeconds(1); dumpAll("s1-about-end", settings)
                        about.findPreference<Preference>("key_privacy_policy")?.takeIf { it.isVisible }?.performClick()
                        AndroidHost.waitSeconds(3); dumpAll("s1-about-privacy", settings)
                    }
                }
                closeAll(settings)
            } catch (e: Throwable) { println("SURVEY2 fail $key: $e"); e.printStackTrace() }
        }
        try {
            // Devices: the list, a device's details (another device, then this phone once it is trusted), the code's and
            // the name's dialogs of the add-a-device row, and the remove-all dialog.
            val buttons = listOf(settings.getString(R.string.manageDeviceNotLogin), settings.getString(R.string.manageDeviceLogin),
                settings.getString(R.string.manageDeviceClose), settings.getString(R.string.closeSession))
            // The device rows: the clickable nodes that are none of the screen's buttons.
            fun rows() = AndroidHost.roots(settings.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
                .filter { SemanticsActions.OnClick in it.config }
                .also { all -> println("SURVEY2 devices' nodes " + all.map { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString("|") { t -> t.text } + " " + n.boundsInWindow }) }
                .filter { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().none { t -> t.text in buttons } }
            // The devices row is required here (!!). Without it, the catch ends the devices part.
            account.findPreference<Preference>("key_devices")!!.performClick()
            AndroidHost.waitSeconds(5)
            dumpAll("s20-devices", settings)
            // The first device row opens its details. When there are no rows, the dump shows the
            // list unchanged.
            rows().firstOrNull()?.let { it.config[SemanticsActions.OnClick].action!!.invoke() }
            AndroidHost.waitSeconds(2)
            dumpAll("s21-device-details", settings)
            closeAll(settings)
            val mine = GvpConfigFacade.settings.getCurrentDeviceId()
            backend.post("/dravitro/AuthenticationService.svc/LoginTrustedDevice", """{"deviceId": "$mine", "instanceId": "33"}""")
            account.findPreference<Preference>("key_devices")!!.performClick()
            AndroidHost.waitSeconds(5)
            dumpAll("s22-devices-two", settings)
            rows().lastOrNull()?.let { it.config[SemanticsActions.OnClick].action!!.invoke(); AndroidHost.waitSeconds(2); dumpAll("s23-device-details-last", settings) }
            ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { it.dismiss() }
            frags(settings.supportFragmentManager).filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }
            AndroidHost.waitSeconds(1)
            // The add-a-device row is found by its string. Its code dialog gets a value typed and
            // accepted, and the step after it is dumped.
            node(settings.window.decorView, settings.getString(R.string.manageDeviceNotLogin))?.let {
                it.config[SemanticsActions.OnClick].action!!.invoke()
                AndroidHost.waitSeconds(2)
                dumpAll("s24-device-code", settings)
                val code = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { d -> d.isShowing }
                code?.let { d ->
                    AndroidHost.allViews(d.window!!.decorView).filterIsInstance<EditText>().firstOrNull { e -> e.isShown }?.setText("ZZZZ999999")
                    d.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
                    AndroidHost.waitSeconds(2)
                    dumpAll("s25-device-name", settings)
                }
            } ?: println("SURVEY2 no add-a-device row")
            ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { it.dismiss() }
            frags(settings.supportFragmentManager).filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }
            AndroidHost.waitSeconds(1)
            // The remove-all dialog is only opened and dumped; the closeAll that follows dismisses
            // it.
            node(settings.window.decorView, settings.getString(R.string.closeSession))?.let {
                it.config[SemanticsActions.OnClick].action!!.invoke(); AndroidHost.waitSeconds(2); dumpAll("s26-devices-remove-all", settings)
            }
            closeAll(settings)
        } catch (e: Throwable) { println("SURVEY2 fail devices: $e"); e.printStackTrace() }
        AndroidHost.lifecycle(settings).pause().stop().destroy()
        AndroidHost.lifecycle(home).restart().resume()
        // The three menu destinations are dumped as s30 to s32, each opened from home and
        // destroyed before the next.
        for ((i, target) in listOf(NavigationDestination.MY_PROFILE_PREFERENCES, NavigationDestination.MY_DATA_PRIVACY_PREFERENCES,
                NavigationDestination.MY_ACCOUNT_MANAGE_DEVICES).withIndex()) {
            try {
                // A destination whose menu row is missing is skipped.
                val screen = fromMenu(home, target) ?: continue
                AndroidHost.waitSeconds(4)
                dumpAll("s3$i-$target", screen)
                AndroidHost.lifecycle(screen).pause().stop().destroy()
                AndroidHost.lifecycle(home).restart().resume()
            } catch (e: Throwable) { println("SURVEY2 fail $target: $e"); e.printStackTrace() }
        }
    }

    companion object {
        private lateinit var backend: StandInBackend
        @JvmStatic @BeforeClass fun startBackend() {
            backend = StandInBackend.withData { data ->
                // The magic login on (the devices screen's add-a-device row), as AccountSettingsScreenTest has it.
                val toggles = data.path("instances").path("33").path("keyValues").path("global").path("FEATURE_TOGGLES_BY_DEVICE") as ObjectNode
                toggles.putObject("MAGIC_LOGIN_ENABLED").put("default", true)
                // Ana's purchase PIN set (past its first use), so that the purchase PIN row asks for the current one first.
                val ana = data.path("users").first { it.path("user").path("ID").asInt() == 1001 }
                (ana.path("user").path("PinStatus").first { it.path("Type").asInt() == 2 } as ObjectNode).put("Enabled", true).put("FirstUse", false)
                // Another of Ana's trusted devices (a TV), so that the devices' list has a row that is not this phone.
                (ana.path("trustedDevices") as ArrayNode).addObject().put("ID", 9).put("DeviceId", "stand-in-tv-ana")
                    .put("DeviceTypeId", 301).put("FriendlyName", "Living room TV").put("Enabled", 1).put("LastLogin", 1_795_000_000)
            }
        }
        @JvmStatic @AfterClass fun stopBackend() = backend.close()
    }
}

/** The profile welcome at Luis's profiles' first use, and the steps after it. */
@RunWith(NativeGraphicsTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class PhoneSurveyWelcome {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val survey = PhoneSurvey()
    private fun dumpAll(name: String, activity: Activity) = survey.dumpAll(name, activity)

    @Test
    fun welcome() {
        AndroidHost.start(app)
        // Signs in through the Koin use case, blocking, after the app starts and before the
        // launcher intent opens. The launcher's next screen then starts with a session already in
        // place.
        runBlocking { GlobalContext.get().get<LoginUserPasswordUseCase>()("luis@example.test", "luis-pass") }
        val profiles = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, AndroidHost.open(app, AndroidHost.launcherIntent(app)))!!) as FragmentActivity
        println("SURVEY2 screen ${profiles.javaClass.name}")
        // The welcome is the fragment tagged with PROFILE_WELCOME's name, awaited until it is
        // resumed.
        val welcome = AndroidHost.await("the welcome") { profiles.supportFragmentManager.findFragmentByTag(NavigationDestination.PROFILE_WELCOME.name)?.takeIf { it.isResumed } }
        AndroidHost.waitSeconds(2)
        dumpAll("w00-welcome", profiles)
        // The first view with a click listener inside the welcome's button is tapped.
        AndroidHost.allViews(ImageTextButtonBinding.bind(welcome.requireView()).button).first { it.hasOnClickListeners() }.performClick()
        AndroidHost.waitSeconds(3)
        dumpAll("w01-after-welcome", profiles)
        (profiles.supportFragmentManager.findFragmentByTag(NavigationDestination.PROFILE_AVATAR_SELECTOR.name)?.view as? ViewGroup)?.let { v ->
            AndroidHost.allViews(v).filterIsInstance<androidx.recyclerview.widget.RecyclerView>().firstOrNull()?.getChildAt(0)?.performClick()
            AndroidHost.waitSeconds(3)
            dumpAll("w02-name", profiles)
        }
        // The name form (profile_form): a name typed enables Save.
        profiles.supportFragmentManager.findFragmentByTag(NavigationDestination.PROFILE_EDIT.name)?.view?.let { v ->
            ProfileFormBinding.bind(v).emailInput.setText("Nico")
            // The wait lets the typed name reach the form before the dump, which should show Save
            // enabled.
            AndroidHost.waitSeconds(2)
            dumpAll("w03-name-typed", profiles)
            // Save.
            AndroidHost.allViews(ProfileFormBinding.bind(v).actionButton).first { it.hasOnClickListeners() }.performClick()
            AndroidHost.waitSeconds(3)
            dumpAll("w04-after-save", profiles)
        }
    }

    companion object {
        private lateinit var backend: StandInBackend
        @JvmStatic @BeforeClass fun startBackend() {
            backend = StandInBackend.withData { data ->
                // Luis at his profiles' first use: the profile screens start at the welcome.
                (data.path("users").first { it.path("user").path("ID").asInt() == 1002 } as ObjectNode).put("profilesFirstUse", true)
            }
        }
        @JvmStatic @AfterClass fun stopBackend() = backend.close()
    }
}

/**
 * The profile form in edit mode (PhoneSurveyProfileEdit -Dsurvey.dir=...): Luis picks his profile, home's side
 * menu's profile header opens his profiles, Modify, then Kids (its avatar, name and delete row).
 */
@RunWith(NativeGraphicsTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class PhoneSurveyProfileEdit {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val survey = PhoneSurvey()

    @Test
    fun editForm() {
        // Signs in the same way as the welcome survey, then opens the launcher's next screen.
        AndroidHost.start(app)
        runBlocking { GlobalContext.get().get<LoginUserPasswordUseCase>()("luis@example.test", "luis-pass") }
        val start = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, AndroidHost.open(app, AndroidHost.launcherIntent(app)))!!) as FragmentActivity
        card(start, "Luis").performClick()
        val home = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, start)!!)
        // The side menu's header view is clicked directly, without opening the drawer, to start
        // the profiles screen.
        home.findViewById<com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView>(R.id.drawerView).headerView!!.performClick()
        val profiles = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, home)!!) as FragmentActivity
        modify(profiles)
        AndroidHost.waitSeconds(1)
        card(profiles, "Kids").performClick()
        // The edit form is awaited as PROFILE_EDIT's screen before it is dumped.
        AndroidHost.await("Kids's form") { screen(profiles, NavigationDestination.PROFILE_EDIT) }
        AndroidHost.waitSeconds(3)
        survey.dumpAll("e00-edit-Kids", profiles)
    }

    companion object {
        private lateinit var backend: StandInBackend
        @JvmStatic @BeforeClass fun startBackend() { backend = StandInBackend() }
        @JvmStatic @AfterClass fun stopBackend() = backend.close()
    }
}
