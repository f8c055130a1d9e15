package app.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.SearchView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.config.StandInBackend
import com.google.android.material.snackbar.Snackbar
import app.inject.BaseActivity
import app.navigation.NavigationDestination
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.home.activities.BFFHomeActivity
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The screens that a user reaches from the start, by touch, on a phone of 360 x 740 dp: the sign-in screen, home with
 * its parental-PIN dialog, the full-screen player (a film's cover on home, its detail's play button, a touch on the
 * picture), the side menu and the screens of its rows, and the search (a title typed in home's search field). On
 * each, every control that shows (a view that takes taps, or a field) has a size, lies on the screen (or in what
 * scrolls) and is the view that a touch on it reaches; each step is a touch at the control's centre, sent to its window
 * as the screen sends a finger's. A screen opened over another pauses and stops it, and back brings it back, as on
 * Android.
 */
@RunWith(NativeGraphicsTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class PhoneWalkTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun eachScreenWithinThreeTouchesShowsItsControlsWhereATouchReachesThem() {
        AndroidHost.start(app)
        val login = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, AndroidHost.open(app, AndroidHost.launcherIntent(app)))!!)
        val signIn = login.findViewById<View>(R.id.login_user_password_button)
        AndroidHost.await("the sign-in screen loaded") { signIn.isEnabled }
        assertControls("sign-in", login.window.decorView)
        login.findViewById<EditText>(R.id.login_user_password_username).setText("ana@example.test")
        login.findViewById<EditText>(R.id.login_user_password_password).setText("ana-pass")
        touch(signIn)
        val home = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, login)!!)
        assertTrue(home is BFFHomeActivity)

        val pinDialog = AndroidHost.await("home's parental-PIN dialog") { dialogWindow(home) }
        assertControls("home's parental-PIN dialog", pinDialog)
        touch(pinDialog.findViewById(android.R.id.button1))
        AndroidHost.await("the dialog closed") { dialogWindow(home) == null }
        AndroidHost.await("home's rails") { AndroidHost.allViews(home.window.decorView).any { it.id == R.id.eventRecyclerView && it.isShown } }
        // A message bar (Snackbar) that home shows at its start comes and goes over the rails' foot.
        AndroidHost.await("home's message bar gone") { AndroidHost.allViews(home.window.decorView).none { it is Snackbar.SnackbarLayout && it.isShown } }
        assertControls("home", home.window.decorView)

        // The player: a cover on home, the play button of the detail it opens, the film full screen (the player asks
        // to confirm a first use, if home's dialog left it); a touch on the picture shows the controls; back to the detail, back home.
        val cover = AndroidHost.await("El Gran Partido's cover") { AndroidHost.coverWithText(home.window.decorView, "El Gran Partido") }
        touch(generateSequence(cover) { it.parent as? View }.first { it.isClickable })
        val detail = AndroidHost.openOver(app, home, AndroidHost.nextStartedActivity(app, home)!!)
        val play = detail.getString(R.string.wbi_download_movie_new)
        AndroidHost.await("the detail's $play button") { AndroidHost.buttonNodes(detail.window.decorView)[play] }
        touchButton(detail, play)
        val player = AndroidHost.openOver(app, detail, AndroidHost.nextStartedActivity(app, detail, stillMillis = 60_000)!!)
        val surface = { AndroidHost.allViews(player.window.decorView).any { it is SurfaceView && it.isShown } }
        AndroidHost.await("the film or the player's prompt") { surface() || ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.let { touch(it.getButton(AlertDialog.BUTTON_POSITIVE)) }
        AndroidHost.await("the film's picture") { surface() }
        val controls = listOf(R.id.center_controls, R.id.bottom_controls, R.id.miniguide_view).map { player.findViewById<View>(it) }
        AndroidHost.await("the film playing, its controls hidden") { player.findViewById<View>(R.id.loading_cover_view).let { !it.isShown } && controls.none { it.isShown } }
        touch(player.findViewById(R.id.pager))
        AndroidHost.await("the player's controls") { controls.all { it.isShown } }
        assertControls("the player", player.window.decorView)
        back(player, detail)
        back(detail, home)
        AndroidHost.await("home's rails again") { AndroidHost.allViews(home.window.decorView).any { it.id == R.id.eventRecyclerView && it.isShown } }

        val drawer = home.findViewById<MaterialDrawerSliderView>(R.id.drawerView)
        val rows = AndroidHost.menuTargets(drawer)
        for (target in listOf(NavigationDestination.TV_GUIDE, NavigationDestination.THEMATIC, NavigationDestination.CATCHUP, NavigationDestination.MY_TV)) {
            openSideMenu(home as BaseActivity)
            assertControls("the side menu", drawer)
            val row = rows.indexOf(target)
            touch(AndroidHost.await("the menu's $target row, scrolled to") {
                drawer.recyclerView.scrollToPosition(row)
                drawer.recyclerView.findViewHolderForAdapterPosition(row)
            }.itemView)
            val screen = AndroidHost.openOver(app, home, AndroidHost.nextStartedActivity(app, home)!!)
            AndroidHost.waitSeconds(3)
            assertControls("$target's screen", screen.window.decorView)
            AndroidHost.closeOver(screen, home)
        }

        // The search: home's search button opens its field; a title typed there and sent by the keyboard's search key
        // opens the search screen, which finds the film.
        awaitHomeSettled(home as BaseActivity)
        touch(AndroidHost.allViews(home.window.decorView).filterIsInstance<SearchView>().first().findViewById(androidx.appcompat.R.id.search_button))
        val field = AndroidHost.await("home's search field") { home.findViewById<EditText>(androidx.appcompat.R.id.search_src_text).takeIf { it.isShown } }
        touch(field)
        field.setText("El Gran Partido")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val search = AndroidHost.openOver(app, home, AndroidHost.nextStartedActivity(app, home)!!)
        AndroidHost.await("the film found") {
            search.findViewById<View>(R.id.recycler)?.let { AndroidHost.shownTexts(it) }?.takeIf { "El Gran Partido" in it }
        }
        assertControls("the search screen", search.window.decorView)
    }

    /** Touches the toolbar's menu button once home has settled ([awaitHomeSettled]); the menu slides in as the screen draws its frames. */
    private fun openSideMenu(home: BaseActivity) {
        awaitHomeSettled(home)
        touch(AndroidHost.allViews(home.window.decorView).first { it.contentDescription == home.getString(R.string.toolbar_open_side_menu) && it.isShown })
        AndroidHost.awaitSideMenuOpen(home)
    }

    /** The side menu's slide as its listener last heard it (DrawerLayout.STATE_IDLE, _DRAGGING or _SETTLING). */
    private var menuState = DrawerLayout.STATE_IDLE
    private var menuHeard: DrawerLayout? = null

    /**
     * Draws [home]'s frames till its side menu has slid shut and come to rest, and home's player is back: while the
     * menu slides, DrawerLayout takes a touch on home to shut it; home, come back, reloads its rails and adds a new
     * player (BFFHomeActivity.showPlayerWithLineUp), which locks the menu shut as it sets up
     * (PlayerFragment.configureEmbeddedHomeAutoplay, BaseActivity.updateFullScreen), a menu that a touch opened before too.
     */
    private fun awaitHomeSettled(home: BaseActivity) {
        val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        val drawer = AndroidHost.allViews(home.window.decorView).filterIsInstance<DrawerLayout>().first()
        if (menuHeard !== drawer) {
            drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
                override fun onDrawerStateChanged(newState: Int) {
                    menuState = newState
                }
            })
            menuHeard = drawer
        }
        AndroidHost.await("home's player") { home.supportFragmentManager.findFragmentByTag("HOME_PLAYER")?.isResumed }
        AndroidHost.await("the side menu shut") {
            home.window.decorView.draw(frame)
            menuState == DrawerLayout.STATE_IDLE && !drawer.isDrawerVisible(GravityCompat.START)
        }
    }

    /** Back on [screen], which leaves it for [under], as the system's back key does. */
    private fun back(screen: Activity, under: Activity) {
        (screen as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        assertTrue("back leaves $screen", screen.isFinishing)
        AndroidHost.closeOver(screen, under)
    }

    /** The window of the dialog shown over [screen], if any. */
    private fun dialogWindow(screen: Activity): View? =
        (screen as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .firstNotNullOfOrNull { it.dialog?.takeIf { d -> d.isShowing }?.window?.decorView }

    /**
     * A finger's tap at the centre of [view], sent to its window: it must be shown, sized, on the screen and on top. A
     * view that lies off the screen in what scrolls is first scrolled to, as a user does: home's search bar heads its
     * scrolling content, which the touch on a cover further down has scrolled past it.
     */
    private fun touch(view: View) {
        assertEquals("a touch on $view", emptyList<String>(), faults(view, view.rootView))
        if (AndroidHost.inScroll(view)) {
            view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        val (x, y) = centre(view)
        assertTrue("the centre of $view, scrolled to, lies on the screen at ($x, $y)", x in 0 until view.rootView.width && y in 0 until view.rootView.height)
        tapAt(view.rootView, x, y)
    }

    /**
     * A finger down and up at ([x], [y]) of [root]'s window, lifted before the looper turns: a tap lifts within the
     * long-press time, while the work a screen does as it comes back may move the looper's clock on by more than that.
     */
    private fun tapAt(root: View, x: Int, y: Int) {
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x.toFloat(), y.toFloat(), 0)
            root.dispatchTouchEvent(event)
            event.recycle()
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** A finger's tap at the centre of [screen]'s Compose button reading [label], sent to its window; false while there is none. */
    private fun touchButton(screen: Activity, label: String): Boolean {
        val root = screen.window.decorView
        val button = AndroidHost.buttonNodes(root)[label] ?: return false
        val centre = button.boundsInWindow.center
        assertTrue("$label lies on the screen", centre.x in 0f..root.width.toFloat() && centre.y in 0f..root.height.toFloat())
        tapAt(root, centre.x.toInt(), centre.y.toInt())
        return true
    }

    private fun assertControls(screen: String, root: View) {
        val controls = AndroidHost.allViews(root).filter { it.isShown && (it.isClickable || it is EditText) }
        assertTrue("$screen shows controls", controls.isNotEmpty())
        assertEquals("$screen's controls", emptyList<String>(), controls.flatMap { faults(it, root) })
    }

    /** What keeps a touch from [view] in [root]'s window: no size, off the screen, or another view on top. */
    private fun faults(view: View, root: View): List<String> {
        val name = "${view.javaClass.simpleName} ${runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() ?: (view as? TextView)?.text ?: ""}"
        if (!view.isShown) return listOf("$name is hidden")
        if (view.width == 0 || view.height == 0) return listOf("$name is ${view.width} x ${view.height} px")
        val (x, y) = centre(view)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        if (at[0] < 0 || at[1] < 0 || at[0] + view.width > root.width || at[1] + view.height > root.height)
            return if (AndroidHost.inScroll(view)) emptyList() else listOf("$name is off the screen at ${at.toList()}")
        val top = AndroidHost.topAt(root, x, y)
        return if (top == null || top === view || AndroidHost.isUnder(top, view) || AndroidHost.isUnder(view, top)) emptyList() else listOf("$name is under ${top.javaClass.simpleName}")
    }

    private fun centre(view: View): Pair<Int, Int> {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return Pair(at[0] + view.width / 2, at[1] + view.height / 2)
    }

    companion object {
        private var backend: StandInBackend? = null

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend()
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            backend?.close()
        }
    }
}
