package app.search

import com.melvero.mca.go.application.AndroidHost.shownTexts
import android.app.Application
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.config.SignedInApp
import app.config.StandInBackend
import app.data.PvrRecordingStore
import app.suggestion.usecase.SuggestionUseCase
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.search.activities.SearchActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The search bar's intent for [query]. */
private fun search(application: Application, query: String) =
    Intent(application, SearchActivity::class.java).setAction(Intent.ACTION_SEARCH).putExtra("query", query)

/**
 * The search screen as the search bar opens it (ACTION_SEARCH with the query), signed in against
 * the stand-in's catalogue: the results tab shows the items that match the query only, a query without a match
 * shows the screen's own no-results state, and the queries are kept as the profile's recent suggestions (the ten newest).
 */
@RunWith(RobolectricTestRunner::class)
class SearchScreenTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private lateinit var app: SignedInApp

    @After
    fun stop() = app.close()

    @Test
    fun aQueryShowsItsMatchesOnlyAndIsKeptAsARecentSuggestion() {
        app = AndroidHost.signedInAtSplash(application, backend)
        val opened = Robolectric.buildActivity(SearchActivity::class.java, search(application, "historias")).setup()
        val screen = opened.get()

        val results = AndroidHost.await("the search results") { screen.findViewById<RecyclerView>(R.id.recycler)?.takeIf { it.isShown && it.childCount > 0 } }
        assertEquals(listOf("Historias del Norte"), shownTexts(results).filter { it.isNotEmpty() })

        // A later query from the search bar reaches the open screen; nothing matches it.
        opened.newIntent(search(application, "zzz"))
        AndroidHost.await("the no-results text") { shownTexts(screen.window.decorView).takeIf { application.getString(R.string.type_search_no_results_txt) in it } }

        val suggestions = app.run { app.koin.get<SuggestionUseCase>().getAllSuggestionsByProfileId() }
        assertEquals(setOf("historias", "zzz"), suggestions.map { it.suggestion }.toSet())

        // The ten newest queries are kept: five more make seven.
        val more = (1..5).map { "consulta $it" }
        more.forEach { opened.newIntent(search(application, it)) }
        val kept = AndroidHost.await("seven recent suggestions") {
            app.run { app.koin.get<SuggestionUseCase>().getAllSuggestionsByProfileId() }.takeIf { it.size == 7 }
        }
        assertEquals(setOf("historias", "zzz") + more, kept.map { it.suggestion }.toSet())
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

/**
 * The search screen follows the recordings from each resume to the next pause, as the other screens with covers
 * do (a class of its own, as each start loads the program's modules).
 */
@RunWith(RobolectricTestRunner::class)
class SearchRecordingsTest {

    private val application: Application = RuntimeEnvironment.getApplication()

    @Test
    fun theRecordingsAreFollowedWhileTheResultsAreShownOnly() {
        StandInBackend().use { backend ->
            AndroidHost.signedInAtSplash(application, backend).use { app ->
                val opened = Robolectric.buildActivity(SearchActivity::class.java, search(application, "historias")).setup()
                val recordings = app.koin.get<PvrRecordingStore>()

                AndroidHost.await("the recordings followed while the results are shown") { recordings.hasRecordings }
                opened.pause()
                AndroidHost.await("the recordings let go once the screen is paused") { !recordings.hasRecordings }
            }
        }
    }
}
