package app.home

import android.app.Application
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.config.StandInBackend
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.shownTexts
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Home's error path: when the BFF gives home no section (the stand-in's home emptied), home hides its sections for
 * its EPG view and shows its error view, "No results available" with its Refresh, which it keeps hidden while it has
 * sections (HomeScreenTest).
 */
@RunWith(RobolectricTestRunner::class)
class HomeErrorViewTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun homeWithoutSectionsShowsItsErrorView() {
        val home = AndroidHost.openHome(app)
        val error = home.findViewById<View>(R.id.push_error_view)
        AndroidHost.await("home's error view") { error.isShown }
        assertEquals(listOf(R.string.no_results_available, R.string.btn_refresh).map(app::getString), shownTexts(error))
        // The EPG view takes the place of the sections: home's fragment, inside child_container, is hidden with it.
        assertTrue(home.findViewById<View>(R.id.home_btv_screen).isShown)
        assertFalse((home as FragmentActivity).supportFragmentManager.fragments.first { it is HomeFragment }.requireView().isShown)
    }

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend.withData { data -> data.putObject("bff").putArray("home") }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
