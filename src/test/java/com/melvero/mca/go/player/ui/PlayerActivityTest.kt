package com.melvero.mca.go.player.ui

import android.app.Application
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.config.SignedInApp
import app.config.StandInBackend
import app.datasource.LiveChannelNetworkDataSource
import app.epg.EPGRepository
import app.pin4.ChangePinFirstUseUseCase
import arrow.core.Either
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.go.player.ui.adapter.RelatedContentGenericViewHolder
import com.melvero.mca.go.application.AndroidHost.shownTexts
import com.melvero.mca.go.application.AndroidHost.waitSeconds
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.toPlayableItem
import com.melvero.mca.gvpclient.model.type.PinType
import org.json.JSONObject
import playback.PlaybackState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The player screen opened with a live channel's extras prepares the player with the stream
 * the stand-in serves for the channel (a film's extras: ParentalPinPlayerTest), and a tap on its picture
 * shows the controls and the miniguide, which names the channel. Ana has been through her parental PIN's
 * first use, which the player otherwise asks her to complete first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerActivityTest {

    private val app = SignedInApp()

    @After
    fun stop() = app.close()

    @Test
    fun aLiveChannelPlaysTheStandInsStream() {
        app.run { app.koin.get<ChangePinFirstUseUseCase>().execute(PinType.PARENTALCONTROL, false) }
        app.run { app.koin.get<EPGRepository>().syncEPGSuspend() }
        val channel = app.run { app.koin.get<LiveChannelNetworkDataSource>().getLiveChannelsByPids(listOf("LCH1")) }
        val item = (channel as Either.Right).b.single().toPlayableItem(startTime = -1L, lineUpItemType = LineUpItemType.PLAYABLE)
        val screen = PlayerScreen(app, item)
        screen.assertPlays("/media/live1/manifest.mpd")
        // The channel list also reaches the player's related-content panel, as its live row.
        val panel = screen.activity.get().findViewById<View>(R.id.related_view).findViewById<RecyclerView>(R.id.coordinator_list)
        await("the related-content panel") { panel.adapter!!.itemCount > 0 }
        assertEquals(1, panel.adapter!!.itemCount)
        // Once it plays (its readiness hides the controls a tap showed before).
        await("the channel playing") { app.run { screen.viewModel!!.channelGuide.isPlaying() } }
        screen.tapPicture()
        val miniguide = shownTexts(screen.view(R.id.miniguide_view))
        assertTrue(miniguide.toString(), miniguide.any { it.endsWith("Canal Uno (1)") })
        // Playing on, the player is not relaunched again and again (each relaunch sends a live heartbeat).
        waitSeconds(3)
        assertTrue(JSONObject(app.backend.get("/_stub/playback/state")).getInt("liveHeartbeats") <= 3)
    }
}

/**
 * A live channel's related panel with its live row hidden (as a film sent to the TV hides it): related content that
 * then reaches the panel shows as its one row, the generic one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RelatedPanelGenericRowTest {

    private val app = SignedInApp()

    @After
    fun stop() = app.close()

    @Test
    fun relatedContentShowsAsThePanelsOneRowWithTheLiveRowHidden() {
        app.run { app.koin.get<ChangePinFirstUseUseCase>().execute(PinType.PARENTALCONTROL, false) }
        app.run { app.koin.get<EPGRepository>().syncEPGSuspend() }
        val channel = app.run { app.koin.get<LiveChannelNetworkDataSource>().getLiveChannelsByPids(listOf("LCH1")) }
        val item = (channel as Either.Right).b.single().toPlayableItem(startTime = -1L, lineUpItemType = LineUpItemType.PLAYABLE)
        val screen = PlayerScreen(app, item)
        val related = screen.view(R.id.related_view) as RelatedContentView
        val panel = related.findViewById<RecyclerView>(R.id.coordinator_list)
        await("the panel's live row") { panel.adapter!!.itemCount > 0 }
        related.pauseAdapter()
        related.setRelatedContent(emptyList(), emptyList(), null)
        assertEquals(1, panel.adapter!!.itemCount)
        await("the generic row") { panel.findViewHolderForAdapterPosition(0) as? RelatedContentGenericViewHolder }
    }
}

/**
 * Changing channel: Ana plays Canal Uno from the guide (the cover of its programme on air). With zapping on
 * (this test's data; off in the stand-in's), swipes across the picture go through her line-up, Canal Uno and Deportes
 * 24: to the left the next channel, to the right the previous one, and past either end round to the other end. Then
 * she taps the picture. The related panel shows the line-up's live row, Canal Uno and Deportes 24 side by side; a tap
 * on Deportes 24's cover opens the panel, a second one plays that channel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChannelChangeTest {

    private val app = SignedInApp(backend = StandInBackend.withData { data ->
        val toggles = data.path("instances").path("33").path("keyValues").path("global").path("FEATURE_TOGGLES_BY_DEVICE") as ObjectNode
        toggles.putObject("ZAPPING_ENABLED").put("default", true)
    })

    @After
    fun stop() {
        app.close()
        app.backend.close()
    }

    @Test
    fun swipesAndTheRelatedPanelsLiveRowChangeTheChannel() {
        app.run { app.koin.get<ChangePinFirstUseUseCase>().execute(PinType.PARENTALCONTROL, false) }
        val screen = PlayerScreen.fromGuide(app, 1)
        screen.assertPlays("/media/live1/manifest.mpd")
        await("the channel playing") { app.run { screen.viewModel!!.channelGuide.isPlaying() } }
        // Next, previous, previous from the first (the last), next from the last (the first).
        listOf(true to 2L, false to 1L, false to 2L, true to 1L).forEach { (toNext, channel) ->
            screen.swipePicture(toNext)
            await("channel $channel's stream") { screen.session?.mediaDetails?.url?.endsWith("/media/live$channel/manifest.mpd") }
            await("channel $channel playing") { app.run { screen.viewModel!!.channelGuide.isPlaying() } }
            assertEquals(channel, screen.session!!.playableItem?.id)
        }
        screen.tapPicture()
        val row = screen.view(R.id.related_view).findViewById<RecyclerView>(R.id.recycler_view_1)
        val next = { await("Deportes 24's cover in the live row") { row.findViewHolderForAdapterPosition(1)?.itemView?.takeIf { it.isShown } } }
        screen.tap(next())
        await("the related panel open") { (screen.view(R.id.related_view) as RelatedContentView).isExpanded() }
        screen.tap(next())
        await("Deportes 24's stream") { screen.session?.mediaDetails?.url?.endsWith("/media/live2/manifest.mpd") }
        assertEquals(2L, screen.session!!.playableItem?.id)
    }
}

/**
 * The player for a film: Ana, who has rented Noche de Risas (MOV2; the stand-in's clip of it as long as the
 * film, 5400 s), plays it from its cover on home and the detail's play button. A tap on the picture shows
 * the controls and the miniguide, which names the film; the centre button pauses it, and the seek bar,
 * dragged to its middle, moves it there. (A class of its own: the start's module lists load once a JVM.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FilmControlsTest {

    private val app = SignedInApp(backend = StandInBackend.withData { data ->
        PlayerScreen.rentNocheDeRisas(data)
    })

    @After
    fun stop() {
        app.close()
        app.backend.close()
    }

    @Test
    fun aTapOnTheFilmsPictureShowsControlsThatPauseAndSeek() {
        app.run { app.koin.get<ChangePinFirstUseUseCase>().execute(PinType.PARENTALCONTROL, false) }
        val screen = PlayerScreen.fromHome(app, "Noche de Risas")
        val player = screen.viewModel!!.vodController
        await("the film playing") { app.run { player.isPlaying() } }
        screen.tapPicture()
        assertTrue("Noche de Risas" in shownTexts(screen.view(R.id.miniguide_view)))

        // The centre button, once it shows pause while the film plays, pauses it.
        val centre = screen.view(R.id.center_controls).findViewById<View>(R.id.close_button_1)
        await("the pause button") { centre.tag == PlaybackState.PAUSE && centre.isEnabled }
        centre.performClick()
        await("the film paused") { !app.run { player.isPlaying() } }
        screen.dragSeekBar(0.5f)
        await("the film at its middle") { screen.session!!.resumePosition in 2_650L..2_750L }
        screen.close()
    }
}

/**
 * The next episode: with binge-watching on (this test's data; off in the stand-in's), Ana plays the first episode of
 * Historias del Norte (SER10; the stand-in's clip of it as long as the episode, 2700 s) from its cover on home and the
 * series' detail, and taps the picture. The next episode is offered at the episode's closing credits, not seconds into it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NextEpisodeTest {

    private val app = SignedInApp(backend = StandInBackend.withData { data ->
        val keyValues = data.path("instances").path("33").path("keyValues") as ObjectNode
        (keyValues.path("global") as ObjectNode).putObject("FEATURE_TOGGLES").put("BINGE_WATCHING_ENABLED", true)
        (keyValues.path("SphAndroid") as ObjectNode).putObject("BINGE_WATCHING").put("BINGE_WATCHING_ENABLED", true)
        data.putObject("playback").putObject("clipSeconds").put("episode-1", 2700)
    })

    @After
    fun stop() {
        app.close()
        app.backend.close()
    }

    @Test
    fun anEpisodeOffersNoNextEpisodeSecondsIn() {
        app.run { app.koin.get<ChangePinFirstUseUseCase>().execute(PinType.PARENTALCONTROL, false) }
        val screen = PlayerScreen.fromHome(app, "Historias del Norte", "Play episode 1 of season 1")
        await("the episode playing") { app.run { screen.viewModel!!.vodController.isPlaying() } }
        screen.tapPicture()
        await("the episode 8 s in") { screen.session!!.resumeTimestamp >= 8 }
        val offer = AndroidHost.viewWithText(screen.activity.get().window.decorView, RuntimeEnvironment.getApplication().getString(R.string.player_countdown_message))
        assertTrue("the next episode offered at ${screen.session!!.resumeTimestamp} s", offer == null)
        screen.close()
    }
}
