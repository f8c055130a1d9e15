package app.home

import android.app.Application
import android.view.View
import app.config.StandInBackend
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.shownTexts
import com.melvero.mca.go.detail.activities.UnifiedDetailActivity
import com.melvero.mca.go.player.ui.PlayerFragment
import androidx.appcompat.app.AppCompatActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Jobs B1 and D4 from the start: home on a phone shows its sections while the embedded player runs, and a tap on a
 * cover opens that item's detail.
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

        // The first cover of "Destacados", the stand-in's film MOV1.
        var cover = AndroidHost.viewWithText(root, "El Gran Partido")
        while (cover != null && !cover.isClickable) cover = cover.parent as? View
        cover!!.performClick()
        val detail = AndroidHost.nextStartedActivity(app, home)
        assertEquals(UnifiedDetailActivity::class.java.name, detail?.component?.className)
        assertEquals("MOV1", detail!!.getStringExtra("pid"))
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
