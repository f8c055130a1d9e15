package com.melvero.mca.go.coms

import android.app.Application
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import app.config.StandInBackend
import app.login2.LoginUserPasswordUseCase
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.home.activities.BFFHomeActivity
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import webview.JsBridge

/**
 * From the program's start, with the coms feature on in the stand-in's settings: after sign-in the
 * splash opens the first-use coms screen on the page that the API gateway gives; once the page reports
 * success and the user accepts, home opens, and the next start goes home without asking again.
 */
@RunWith(RobolectricTestRunner::class)
class ComsWebFtuTest {

    /**
     * The application that Robolectric builds from the manifest; every AndroidHost call here works
     * on it.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Depth-first search that puts the view itself first, then each child's subtree in child
     * order. A view that is not a ViewGroup adds nothing more, so a tree with no match gives an
     * empty list.
     */
    private fun <T : View> View.find(type: Class<T>): List<T> =
        listOfNotNull(takeIf { type.isInstance(it) }?.let(type::cast)) +
            ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).find(type) } } ?: emptyList())

    @Test
    fun theComsPageIsShownOnceAfterSignIn() {
        AndroidHost.start(app)
        // Signs in without any screen and blocks until the call returns, so the launcher start
        // below finds a stored session.
        runBlocking { GlobalContext.get().get<LoginUserPasswordUseCase>()("ana@example.test", "ana-pass") }

        // The launcher opens the splash, and its next started intent is the one checked here; `!!`
        // fails the test if the splash starts nothing.
        val coms = AndroidHost.nextStartedActivity(app, AndroidHost.open(app, AndroidHost.launcherIntent(app)))!!
        assertEquals(ComsWebFTUActivity::class.java.name, coms.component?.className)
        val url = coms.getStringExtra("COMS_URL")!!
        // Only the port and the path are compared as a pair, so the host and any query string may
        // be anything.
        assertEquals(backend.port to "/coms/page", Uri.parse(url).let { it.port to it.path })

        val screen = AndroidHost.open(app, coms)
        // Runs the work posted to the main looper, such as loading the page, before the view tree
        // is searched.
        ShadowLooper.idleMainLooper()
        // `single()` fails if the screen holds no WebView or more than one.
        val page = screen.window.decorView.find(WebView::class.java).single()
        assertEquals(url, shadowOf(page).lastLoadedUrl)
        (shadowOf(page).getJavascriptInterface("android") as JsBridge).postMFEMessage("COMS_MFE_SUCCESS", "")
        // Lets the screen act on the success message before its Compose content is read.
        ShadowLooper.idleMainLooper()
        // Of all views, exactly one must be a Compose root; its semantics tree is where the accept
        // action lives.
        val root = screen.window.decorView.find(View::class.java).filterIsInstance<RootForTest>().single()
        // The merged tree must hold exactly one clickable node; invoking its action stands in for
        // the user's accept tap.
        root.semanticsOwner.getAllSemanticsNodes(true).single { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(BFFHomeActivity::class.java.name, AndroidHost.nextStartedActivity(app, screen)?.component?.className)

        // A second launcher start in the same process must now skip the coms screen and go home.
        val again = AndroidHost.nextStartedActivity(app, AndroidHost.open(app, AndroidHost.launcherIntent(app)))
        assertEquals(BFFHomeActivity::class.java.name, again?.component?.className)
        // `comsRequests` holding one entry shows that the page was requested once across both
        // starts.
        assertEquals(1, ObjectMapper().readTree(backend.get("/_stub/engagement/state")).get("comsRequests").size())
    }

    companion object {
        /**
         * Set in `startBackend` before the test runs, and shared by the whole class.
         */
        private lateinit var backend: StandInBackend

        /** The stand-in's own data, with the coms feature and its page template in the global settings, and users who have not yet answered the consents. */
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend.withData { data ->
                (data.path("settings").path("preferenceDefaults") as ObjectNode).put("consentsFTU", "true")
                // A missing path yields a node that is not an ObjectNode, so the cast fails unless
                // instance "33" and its global key values exist.
                val global = data.path("instances").path("33").path("keyValues").path("global") as ObjectNode
                (global.path("FEATURE_TOGGLES_BY_DEVICE") as ObjectNode).putObject("COMS_MFE_ENABLED").put("default", true)
                // `putObject` replaces any existing CONSENT entry with one holding only this
                // payload.
                global.putObject("CONSENT").putObject("CONSENT_MFE_PAYLOAD").put("lifecycle", "{{lifecycle}}").put("gagranted", "{{gagranted}}")
            }
        }

        /**
         * Runs once after every test in the class has finished.
         */
        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
