package app.home

import android.app.Application
import android.content.DialogInterface
import android.view.View
import app.config.StandInBackend
import app.user.UserManager
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.shownTexts
import com.melvero.mca.go.detail.activities.UnifiedDetailActivity
import com.melvero.mca.go.player.ui.PlayerFragment
import com.melvero.mca.go.player.ui.PlayerActivity
import com.melvero.mca.go.R
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.fasterxml.jackson.databind.ObjectMapper
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * Home from the start: a new user answers home's parental-PIN first-use dialog (it waits for her while the
 * embedded player starts); home on a phone shows its sections while the embedded player runs, and a tap on a
 * cover opens that item's detail; back on home from the detail and the player, home shows its sections again (home,
 * under the detail, no longer takes the detail's play too and hides its own content). She leaves the app and comes
 * back to it while the backend can't be reached: her stored rights are still there (the return refreshes her data, it
 * does not delete it).
 */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun homeShowsItsSectionsAndACoverTapOpensItsDetail() {
        val home = AndroidHost.openHome(app) as AppCompatActivity
        val root = home.window.decorView
        // Her parental PIN's first use is not done (the stand-in's Ana): home asks her, and its dialog stays while the
        // embedded player sets itself up, until she answers; OK marks the first use done at the stand-in.
        val firstUse = AndroidHost.await("the PIN's first-use dialog") {
            ((home.supportFragmentManager.findFragmentByTag("PIN_FIRST_USE_DIALOG") as DialogFragment?)?.dialog as AlertDialog?)?.takeIf { it.isShowing }
        }
        AndroidHost.await("the embedded player") { home.supportFragmentManager.fragments.any { it is PlayerFragment && it.isResumed } }
        assertTrue(firstUse.isShowing)
        assertTrue(app.getString(R.string.id_pin_dialog_general_access_description) in shownTexts(firstUse.window!!.decorView))
        firstUse.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AndroidHost.await("her first use done at the stand-in") {
            ObjectMapper().readTree(backend.get("/_stub/account/state?userId=1001"))["pinStatus"].first { it["Type"].asInt() == 1 }["FirstUse"].takeIf { !it.asBoolean() }
        }
        val shown = AndroidHost.await("home's sections") { shownTexts(root).takeIf { "Destacados" in it } }
        assertTrue(shown.containsAll(listOf("Destacados", "Para los pequeños")))
        // The sections sit below the embedded player, not under it.
        val embedded = home.findViewById<View>(R.id.home_tablet_grid_player)
        assertTrue(screenTop(AndroidHost.viewWithText(root, "Destacados")!!) >= screenTop(embedded) + embedded.height)

        // The first cover of "Destacados", the stand-in's film MOV1.
        var cover = AndroidHost.viewWithText(root, "El Gran Partido")
        while (cover != null && !cover.isClickable) cover = cover.parent as? View
        cover!!.performClick()
        val detail = AndroidHost.nextStartedActivity(app, home)
        assertEquals(UnifiedDetailActivity::class.java.name, detail?.component?.className)
        assertEquals("MOV1", detail!!.getStringExtra("pid"))

        // She opens the detail, plays the film, then goes back from the player and from the detail.
        val homeLife = AndroidHost.lifecycle(home).pause()
        val film = AndroidHost.open(app, detail)
        homeLife.stop()
        var played = false
        val player = AndroidHost.nextStartedActivity(app, film) {
            if (!played) AndroidHost.buttons(film)[app.getString(R.string.wbi_download_movie_new)]?.let { it(); played = true }
        }!!
        assertEquals(PlayerActivity::class.java.name, player.component?.className)
        val filmLife = AndroidHost.lifecycle(film).pause()
        val playing = AndroidHost.open(app, player)
        filmLife.stop()
        back(playing as AppCompatActivity, filmLife)
        back(film as AppCompatActivity, homeLife)
        AndroidHost.await("home's sections again") { shownTexts(root).takeIf { "Destacados" in it } }
        // Home's error view shows only on an error (HomeErrorViewTest).
        assertFalse(home.findViewById<View>(R.id.push_error_view).isShown)

        // Home stops and the app goes to the background, then she comes back. The process's lifecycle is moved as the
        // system moves it: under the test, the splash and the permission screen that opened home stay started.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        homeLife.pause().stop()
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        backend.setAvailable(false)
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        homeLife.restart().resume()
        AndroidHost.waitSeconds(2)
        // Her two rights, as the app stored them before, offline.
        assertEquals(2, AndroidHost.io { GlobalContext.get().get<UserManager>().getUserRightsOrEmpty() }.size)
    }

    private fun screenTop(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }[1]

    /** Back on [screen]: it finishes, the screen under it ([under]) comes back, then it is stopped and destroyed. */
    private fun back(screen: ComponentActivity, under: ActivityController<*>) {
        screen.onBackPressedDispatcher.onBackPressed()
        assertTrue(screen.isFinishing)
        val life = AndroidHost.lifecycle(screen).pause()
        under.restart().resume()
        life.stop().destroy()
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
