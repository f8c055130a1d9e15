package com.melvero.mca.go.panicmode

import android.app.Application
import android.view.ViewGroup
import android.widget.TextView
import app.config.StandInBackend
import app.login2.LoginUserPasswordUseCase
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.home.activities.BFFHomeActivity
import com.melvero.mca.go.panicmode.activities.PanicModeActivity
import com.melvero.mca.go.player.ui.PlayerActivity
import com.melvero.mca.gvpclient.model.app.PlayableItem
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The operator puts the instance in panic mode (its settings partition "panic", whose key values switch the
 * panic button on and name the programme to show). A signed-in start then opens the panic screen instead of home; its
 * play button plays the programme's live channel through PlayLiveUseCase, and its way home leads to home.
 */
@RunWith(RobolectricTestRunner::class)
class PanicModeTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun panicModePlaysItsLiveChannelAndLeadsHome() {
        AndroidHost.start(app)
        runBlocking { GlobalContext.get().get<LoginUserPasswordUseCase>()("ana@example.test", "ana-pass") }
        val next = AndroidHost.nextStartedActivity(app, AndroidHost.open(app, AndroidHost.launcherIntent(app)))
        assertEquals(PanicModeActivity::class.java.name, next?.component?.className)

        // The play button (its inner container takes the clicks) answers once the programme LSC2002 and its channel are loaded
        val panic = AndroidHost.open(app, next!!)
        var tapped = false
        val player = AndroidHost.nextStartedActivity(app, panic) {
            val play = it.findViewById<ViewGroup>(R.id.editorial_cover_button_layout).getChildAt(0)
            if (!tapped && play.hasOnClickListeners()) tapped = play.performClick()
        }!!
        assertEquals(PlayerActivity::class.java.name, player.component?.className)
        val item = player.extras!!.getParcelable<PlayableItem>("playableItem")!!
        assertTrue(item.isLive)
        assertEquals(2L, item.id)
        assertTrue(player.extras!!.getBoolean("playFromPanicMode"))

        val home = AndroidHost.nextStartedActivity(app, panic) { it.findViewById<TextView>(R.id.editorial_cover_text_view1).performClick() }
        assertEquals(BFFHomeActivity::class.java.name, home?.component?.className)
    }

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend.withData { data ->
                (data.at("/instances/33/futSettings") as ObjectNode).put("SettingsPartitions", "panic")
            }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
