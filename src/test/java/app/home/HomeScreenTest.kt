package app.home

import android.app.Application
import android.view.View
import app.config.StandInBackend
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.shownTexts
import com.melvero.mca.go.detail.activities.UnifiedDetailActivity
import com.melvero.mca.go.player.ui.PlayerFragment
import com.melvero.mca.go.player.ui.PlayerActivity
import com.melvero.mca.go.R
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * Jobs B1 and D4 from the start: home on a phone shows its sections while the embedded player runs, and a tap on a
 * cover opens that item's detail; back on home from the detail and the player, home shows its sections again (home,
 * under the detail, no longer takes the detail's play too and hides its own content).
 */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun homeShowsItsSectionsAndACoverTapOpensItsDetail() {
        val home = AndroidHost.openHome(app) as AppCompatActivity
        val root = home.window.decorView
        AndroidHost.await("the embedded player") { home.supportFragmentManager.fragments.any { it is PlayerFragment && it.isResumed } }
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
