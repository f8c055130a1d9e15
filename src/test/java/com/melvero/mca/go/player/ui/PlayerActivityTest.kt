package com.melvero.mca.go.player.ui

import android.app.Application
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.config.SignedInApp
import app.datasource.LiveChannelNetworkDataSource
import app.epg.EPGRepository
import app.pin4.ChangePinFirstUseUseCase
import arrow.core.Either
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.toPlayableItem
import com.melvero.mca.gvpclient.model.type.PinType
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job E1: the player screen opened with a live channel's extras prepares the player with the stream
 * the stand-in serves for the channel (a film's extras: ParentalPinPlayerTest). Ana has been through
 * her parental PIN's first use, which the player otherwise asks her to complete first.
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
        // Playing on, the player is not relaunched again and again (each relaunch sends a live heartbeat).
        val until = System.currentTimeMillis() + 3_000
        await("three seconds of play") { System.currentTimeMillis() > until }
        assertTrue(JSONObject(app.backend.get("/_stub/playback/state")).getInt("liveHeartbeats") <= 3)
    }
}
