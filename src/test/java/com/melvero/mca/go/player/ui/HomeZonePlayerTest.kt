package com.melvero.mca.go.player.ui

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiInfo
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.StandInBackend
import app.datasource.LiveChannelNetworkDataSource
import app.login2.LoginUserPasswordUseCase
import app.navigation.NavigationDestination
import app.player.action.PlayerEvent2
import app.ui.binding.EpgCoverBinding
import app.ui.binding.LiveSchedulesListBinding
import app.ui.binding.ProgramCardBinding
import arrow.core.Either
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.go.application.AndroidHost.io
import com.melvero.mca.go.application.AndroidHost.waitSeconds
import com.melvero.mca.go.epg.activities.EPGActivity
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.toPlayableItem
import com.melvero.mca.gvpclient.model.type.HomeZoneResult
import com.melvero.mca.gvpclient.model.type.PlaybackOrigin
import epg.fragments.EpgListFragment
import homezone2.HomeZoneFlowUseCase
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

/** The system tells the app's network callbacks that the device joined the Wi-Fi [ssid]. */
internal fun joinWifi(app: Application, ssid: String) {
    val connectivity = app.getSystemService(ConnectivityManager::class.java)
    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    val wifi = ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(it).setTransportInfo(WifiInfo.Builder().setSsid(ssid.toByteArray()).build())
    }
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
    shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(connectivity.activeNetwork!!, wifi) }
}

/** The player stops within a minute and stays stopped three seconds on. */
internal fun assertStopsPlaying(isPlaying: () -> Boolean) {
    await("the channel stopped") { !isPlaying() }
    waitSeconds(3)
    assertFalse(isPlaying())
}

/**
 * Luis's Cine Max (the stand-in's LCH3) is his to watch only in his home zone, the Wi-Fi network
 * the stand-in holds as his home. Luis starts the app and taps his profile; on a café's Wi-Fi the stand-in
 * finds him out of it, and the player opened on the channel shows the home-zone view and prepares no stream.
 * Back on his home Wi-Fi the home zone follows the network and the player plays the channel. On the café's
 * Wi-Fi again while it plays, the channel stops behind the home-zone view, which says it is available at home only.
 */
@RunWith(RobolectricTestRunner::class)
class HomeZonePlayerTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun joinWifi(ssid: String) = joinWifi(app, ssid)

    @Test
    fun aHomeOnlyChannelIsBlockedOutOfTheHomeZoneAndPlaysAtHome() {
        System.setProperty("hms.location", "40.4168,-3.7038")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        AndroidHost.start(app)
        io { GlobalContext.get().get<LoginUserPasswordUseCase>()("luis@example.test", "luis-pass") }
        val profiles = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, AndroidHost.open(app, AndroidHost.launcherIntent(app)))!!)
        val list = profiles.findViewById<RecyclerView>(R.id.list)
        await("Luis's profile") { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { "Luis" in AndroidHost.shownTexts(it) } }.performClick()
        val home = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, profiles)!!)
        val koin = GlobalContext.get()
        val homeZone = { ssid: String -> koin.get<HomeZoneFlowUseCase>().observeHomeZone().value?.takeIf { it.connectionData?.wifiData?.ssid == ssid } }

        joinWifi("Cafe")
        assertEquals(HomeZoneResult.OUT_OF_HOME, await("the home zone at Cafe") { homeZone("Cafe") }.result)
        val channel = io { koin.get<LiveChannelNetworkDataSource>().getLiveChannelsByPids(listOf("LCH3")) }
        val item = (channel as Either.Right).b.single().toPlayableItem(startTime = -1L, lineUpItemType = LineUpItemType.PLAYABLE)
        val player = AndroidHost.open(app, Intent(home, PlayerActivity::class.java)
            .putExtras(PlayerActivity.createExtras(playableItem = item, playbackOrigin = PlaybackOrigin.DIRECT_PLAY))) as PlayerActivity
        val viewModel = { playerViewModel(player) }
        await("the home-zone view") { viewModel()?.navigationEvents?.value is PlayerEvent2.ShowHomeZoneView }
        assertTrue(player.findViewById<View>(R.id.home_zone_view).isShown)
        assertTrue(app.getString(R.string.card_title_unlock_homezone) in AndroidHost.shownTexts(player.findViewById(R.id.home_zone_view)))
        assertNull(viewModel()!!.playerSession.mediaDetails)

        joinWifi("Luis-Home")
        assertEquals(HomeZoneResult.AT_HOME, await("the home zone at Luis-Home") { homeZone("Luis-Home") }.result)
        val media = await("the channel's media at home") { viewModel()!!.playerSession.mediaDetails }
        assertTrue(media.url, media.url.endsWith("/media/live3/manifest.mpd"))
        await("the home-zone view gone") { !player.findViewById<View>(R.id.home_zone_view).isShown }

        // Out of his home zone again while it plays, the channel stops behind the home-zone view.
        await("the channel playing at home") { runBlocking { viewModel()!!.channelGuide.isPlaying() } }
        joinWifi("Cafe")
        await("the home-zone view at Cafe again") { player.findViewById<View>(R.id.home_zone_view).isShown }
        assertStopsPlaying { runBlocking { viewModel()!!.channelGuide.isPlaying() } }
    }

    companion object {
        private lateinit var backend: StandInBackend
        @JvmStatic @BeforeClass fun startBackend() { backend = StandInBackend() }
        @JvmStatic @AfterClass fun stopBackend() = backend.close()
    }
}

/**
 * The home zone on home: Luis starts the app on his tablet at a café, on its Wi-Fi, and taps his profile. Home's
 * embedded player would play his line-up's Cine Max, his to watch only in his home zone: it takes the home-zone
 * step as the full-screen player does, which in the embedded player hides it, and prepares no stream. On his
 * home Wi-Fi home's player shows again and plays the channel; back on the café's Wi-Fi it hides and stops. At home
 * again he opens the channel full screen from the guide and goes to the café: back on home its player stays hidden
 * and home is not turned to landscape; at home it shows and plays.
 */
@RunWith(RobolectricTestRunner::class)
class HomeZoneAutoplayTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    @Config(qualifiers = "sw720dp")
    fun homesEmbeddedPlayerBlocksAHomeOnlyChannelOutOfTheHomeZone() {
        System.setProperty("hms.location", "40.4168,-3.7038")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        AndroidHost.start(app)
        runBlocking { GlobalContext.get().get<LoginUserPasswordUseCase>()("luis@example.test", "luis-pass") }
        val profiles = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, AndroidHost.open(app, AndroidHost.launcherIntent(app)))!!)
        joinWifi(app, "Cafe")
        val list = profiles.findViewById<RecyclerView>(R.id.list)
        await("Luis's profile") { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { "Luis" in AndroidHost.shownTexts(it) } }.performClick()
        val home = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, profiles)!!) as AppCompatActivity

        val player = await("home's player") { home.supportFragmentManager.findFragmentByTag("HOME_PLAYER") as PlayerFragment? }
        val viewModel = { playerViewModel(home) }
        await("the home-zone view") { viewModel()?.navigationEvents?.value is PlayerEvent2.ShowHomeZoneView }
        assertEquals(HomeZoneResult.OUT_OF_HOME, GlobalContext.get().get<HomeZoneFlowUseCase>().observeHomeZone().value?.result)
        assertFalse(player.requireView().isShown)
        assertNull(viewModel()!!.playerSession.mediaDetails)

        // At home the player shows and plays the channel; out again it hides and stops.
        joinWifi(app, "Luis-Home")
        await("the channel playing at home") { runBlocking { viewModel()!!.channelGuide.isPlaying() } }
        await("home's player shown") { player.requireView().isShown }
        joinWifi(app, "Cafe")
        await("home's player hidden") { !player.requireView().isShown }
        assertStopsPlaying { runBlocking { viewModel()!!.channelGuide.isPlaying() } }

        // At home again he opens the channel full screen from the guide (the side menu's row, a tap on Cine Max on air)
        // and goes to the café; back on home its player stays hidden, home not forced to landscape.
        joinWifi(app, "Luis-Home")
        await("home's player shown again") { player.requireView().isShown && runBlocking { viewModel()!!.channelGuide.isPlaying() } }
        AndroidHost.tapMenuRow(AndroidHost.openSideMenu(home), NavigationDestination.TV_GUIDE)
        val homeLife = AndroidHost.lifecycle(home).pause()
        val guide = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, home)!!) as EPGActivity
        homeLife.stop()
        val rows = await("the guide's list") { guide.supportFragmentManager.fragments.filterIsInstance<EpgListFragment>().singleOrNull() }
            .requireView().findViewById<RecyclerView>(R.id.list_programmes)
        val row = await("Cine Max's row") {
            (0 until rows.childCount).map { LiveSchedulesListBinding.bind(rows.getChildAt(it)) }
                .firstOrNull { it.header.titleView.text.toString().toIntOrNull() == 3 && it.scheduleRecyclerView.childCount > 1 }
        }.scheduleRecyclerView
        val onAir = (row.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        ProgramCardBinding.bind(EpgCoverBinding.bind(row.findViewHolderForAdapterPosition(onAir)!!.itemView).coverLayout.getChildAt(0)).cover.performClick()
        val guideLife = AndroidHost.lifecycle(guide).pause()
        val fullScreen = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, guide)!!) as PlayerActivity
        guideLife.stop()
        val fullScreenPlayer = { playerViewModel(fullScreen) }
        await("the channel full screen") { runBlocking { fullScreenPlayer()?.channelGuide?.isPlaying() } }
        joinWifi(app, "Cafe")
        await("the home-zone view full screen") { fullScreen.findViewById<View>(R.id.home_zone_view).isShown }
        back(fullScreen, guideLife)
        back(guide, homeLife)
        waitSeconds(3)
        assertFalse(player.requireView().isShown)
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, home.requestedOrientation)
        joinWifi(app, "Luis-Home")
        await("the channel playing on home again") { runBlocking { viewModel()!!.channelGuide.isPlaying() } }
        await("home's player shown at home") { player.requireView().isShown }
    }

    /** Back on [screen]: it finishes, the screen under it ([under]) comes back, then it is stopped and destroyed. */
    private fun back(screen: AppCompatActivity, under: ActivityController<*>) {
        screen.onBackPressedDispatcher.onBackPressed()
        assertTrue(screen.isFinishing)
        val life = AndroidHost.lifecycle(screen).pause()
        under.restart().resume()
        life.stop().destroy()
    }

    companion object {
        private lateinit var backend: StandInBackend
        @JvmStatic @BeforeClass fun startBackend() { backend = StandInBackend() }
        @JvmStatic @AfterClass fun stopBackend() = backend.close()
    }
}
