package com.melvero.mca.go.player.ui

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.view.View
import app.channel3.runStartupCheck
import app.config.SignedInApp
import app.datasource.LiveChannelNetworkDataSource
import app.epg.EPGRepository
import app.player.action.PlayerEvent2
import arrow.core.Either
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.toPlayableItem
import com.melvero.mca.gvpclient.model.type.HomeZoneResult
import homezone2.HomeZoneFlowUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Job E5: Luis's Cine Max (the stand-in's LCH3) is his to watch only in his home zone, the Wi-Fi network
 * the stand-in holds as his home. On a café's Wi-Fi the stand-in finds him out of it, and the player
 * opened on the channel shows the home-zone view and prepares no stream.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeZonePlayerTest {

    private val app = SignedInApp("luis@example.test", "luis-pass")

    @After
    fun stop() = app.close()

    @Test
    fun aHomeOnlyChannelIsBlockedOutOfTheHomeZone() {
        // The start's network check registers the network callback; the system then tells it of the café's Wi-Fi.
        runStartupCheck()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val cafe = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).setTransportInfo(WifiInfo.Builder().setSsid("Cafe".toByteArray()).build())
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, cafe)
        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(connectivity.activeNetwork!!, cafe) }
        val zone = await("the home zone at Cafe") { app.koin.get<HomeZoneFlowUseCase>().observeHomeZone().value?.takeIf { it.connectionData?.wifiData?.ssid == "Cafe" } }
        assertEquals(HomeZoneResult.OUT_OF_HOME, zone.result)

        app.run { app.koin.get<EPGRepository>().syncEPGSuspend() }
        val channel = app.run { app.koin.get<LiveChannelNetworkDataSource>().getLiveChannelsByPids(listOf("LCH3")) }
        val item = (channel as Either.Right).b.single().toPlayableItem(startTime = -1L, lineUpItemType = LineUpItemType.PLAYABLE)
        val screen = PlayerScreen(app, item)
        await("the home-zone view") { screen.viewModel?.navigationEvents?.value is PlayerEvent2.ShowHomeZoneView }
        assertTrue(screen.viewModel!!.navigationEvents.value is PlayerEvent2.ShowHomeZoneView)
        assertTrue(screen.activity.get().findViewById<View>(R.id.home_zone_view).isShown)
        assertNull(screen.session!!.mediaDetails)
    }
}
