package app.search

import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.config.StandInBackend
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.detail.activities.UnifiedDetailActivity
import com.melvero.mca.go.search.activities.SearchActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A film's detail from search: a query typed in home's search bar opens the search screen, and a tap on the film it
 * finds opens that film's detail, once.
 */
@RunWith(RobolectricTestRunner::class)
class SearchResultTapTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun View.searchView(): SearchView? = when (this) {
        is SearchView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).searchView() }
        else -> null
    }

    @Test
    fun aFilmFoundFromHomeOpensItsDetail() {
        val home = AndroidHost.openHome(app)
        AndroidHost.await("home's search bar") { home.window.decorView.searchView() }.setQuery("cartas", true)
        val search = AndroidHost.nextStartedActivity(app, home)!!
        assertEquals(SearchActivity::class.java.name, search.component?.className)
        val screen = AndroidHost.open(app, search)

        // The stand-in's only match, MOV6, Cartas de amor.
        val results = AndroidHost.await("the search results") { screen.findViewById<RecyclerView>(R.id.recycler)?.takeIf { it.isShown && it.childCount > 0 } }
        // A tap on the film's cover picture goes to the innermost view under it that takes taps.
        var cover: View? = results.getChildAt(0).findViewById(R.id.movie_cover_image)
        while (cover != null && !cover.isClickable) cover = cover.parent as? View
        cover!!.performClick()
        val detail = AndroidHost.nextStartedActivity(app, screen)
        assertEquals(UnifiedDetailActivity::class.java.name, detail?.component?.className)
        assertEquals("MOV6", detail!!.getStringExtra("pid"))
        // Home, still open under the search screen, opens no second detail for the same tap.
        assertNull(AndroidHost.nextStartedActivity(app, screen, stillMillis = 2_000))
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
