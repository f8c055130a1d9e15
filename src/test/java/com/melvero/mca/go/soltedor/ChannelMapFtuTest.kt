package com.melvero.mca.go.soltedor

import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManagerGlobal
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import app.config.StandInBackend
import app.login2.LoginUserPasswordUseCase
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.go.home.activities.BFFHomeActivity
import com.melvero.mca.go.soltedor.activity.SolteDorActivity
import kotlinx.coroutines.awaitCancellation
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

/**
 * From the program's start, with the channel-map first use on in the stand-in's settings and still to be
 * done by Ana: the splash opens the channel-map selection, which shows its channel-map list; she picks Regional from
 * its dropdown and saves: the stand-in holds her map and home opens.
 */
@OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
class ChannelMapFtuTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun theStartOpensTheChannelMapSelection() {
        AndroidHost.start(app)
        runBlocking { GlobalContext.get().get<LoginUserPasswordUseCase>()("ana@example.test", "ana-pass") }

        WindowRecomposerPolicy.setFactory { it.createLifecycleAwareWindowRecomposer(NoInfiniteAnimations) }
        val selection = AndroidHost.nextStartedActivity(app, AndroidHost.open(app, AndroidHost.launcherIntent(app)))!!
        assertEquals(SolteDorActivity::class.java.name, selection.component?.className)
        val screen = AndroidHost.open(app, selection)
        await("the channel-map list") { node { it.config.getOrElseNullable(SemanticsProperties.Role) { null } == Role.DropdownList } }

        // The list is one node for accessibility (its dropdown's own click is cleared): a tap on its dropdown, under
        // its note, opens the maps; she picks Regional and saves. Robolectric draws no frame: the test lays out.
        layOut()
        val list = node { it.config.getOrElseNullable(SemanticsProperties.Role) { null } == Role.DropdownList }!!
        val at = list.boundsInWindow.let { it.center.x to it.bottom - 24 * app.resources.displayMetrics.density }
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            screen.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, it, at.first, at.second, 0))
        }
        await("Regional offered") { layOut(); node { it.text() == "Regional" && SemanticsActions.OnClick in it.config } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        await("Save enabled") { layOut(); node { it.text() == "Save" && SemanticsProperties.Disabled !in it.config } }
            .config[SemanticsActions.OnClick].action!!.invoke()

        assertEquals(BFFHomeActivity::class.java.name, await("home") { shadowOf(app).nextStartedActivity }.component?.className)
        assertEquals("2", ObjectMapper().readTree(backend.get("/_stub/account/state?userId=1001"))["channelMap"].asText())
    }

    private fun layOut() = windows().flatMap { AndroidHost.roots(it) }.forEach { it.measureAndLayoutForTest() }

    private fun SemanticsNode.text() = config.getOrElse(SemanticsProperties.Text) { emptyList() }.joinToString("") { it.text }

    /** As Compose's test rule does: no infinite animation runs (the dropdown's popup polls its place on every frame,
     *  and the looper's idling never ends). */
    private object NoInfiniteAnimations : InfiniteAnimationPolicy {
        override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = awaitCancellation()
    }

    /** The first node that [where] picks, in the shown windows . */
    private fun node(where: (SemanticsNode) -> Boolean): SemanticsNode? =
        windows().flatMap { nodes(it) }.firstOrNull(where)

    private fun windows(): List<View> = WindowManagerGlobal.getInstance().let { wm -> wm.viewRootNames.map { wm.getRootView(it) } }

    private fun nodes(view: View): List<SemanticsNode> = AndroidHost.roots(view).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }

    companion object {
        private lateinit var backend: StandInBackend

        /** The stand-in's own data, with the channel-map first use on and Ana's still to be done. */
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend.withData { data ->
                val global = data.path("instances").path("33").path("keyValues").path("global") as ObjectNode
                (global.path("FEATURE_TOGGLES_BY_DEVICE") as ObjectNode).putObject("CHANNELMAP_FTU_ENABLED").put("default", true)
                val ana = data.path("users").first { it.path("user").path("ID").asInt() == 1001 } as ObjectNode
                ana.putObject("preferences").putObject("global").put("channelmapsFTU", "true")
            }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
