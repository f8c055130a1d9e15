package com.melvero.mca.go.player.ui

import android.Manifest
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.graphics.Rect
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.config.StandInBackend
import app.login2.LoginUserPasswordUseCase
import app.navigation.NavigationDestination
import app.player.base.BasePlayerViewModelDelegate
import app.video.RatioSurfaceView
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.go.application.AndroidHost.waitSeconds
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Home's embedded player (its PlayerFragment in EMBEDDED_HOME_AUTOPLAY mode) plays; gives the item it plays. */
private fun homePlayersItem(home: AppCompatActivity): Long? {
    await("home's player") { home.supportFragmentManager.findFragmentByTag("HOME_PLAYER") as PlayerFragment? }
    await("the first item's media") { playerViewModel(home)?.playerSession?.mediaDetails }
    await("the player playing") { runBlocking { playerViewModel(home)!!.channelGuide.isPlaying() } }
    return playerViewModel(home)!!.playerSession.playableItem?.id
}

/** Where home's embedded player stands in its stream (ms). */
private fun homePlayersPosition(home: AppCompatActivity): Long =
    runBlocking { (playerViewModel(home)!!.channelGuide as BasePlayerViewModelDelegate).getPlaybackPosition() }

/** A picture that a user sees: the player's surface, shown, with some of it on the screen. */
private fun isSeenPicture(view: View): Boolean = view is RatioSurfaceView && view.isShown && view.getGlobalVisibleRect(Rect())

/**
 * Ana starts the app (the launcher's icon) and home opens, on Wi-Fi: home's embedded player (the stand-in's
 * instance turning home autoplay on) plays the first channel of the home's line-up once the guide has loaded.
 * She opens the TV guide from the side menu: home's player pauses behind it (it stands still); back on home it plays
 * on, its picture in its video layout. She opens a film's detail from its cover on home and goes back: home's player
 * shows its picture again.
 */
@RunWith(RobolectricTestRunner::class)
class HomeAutoplayTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun homesEmbeddedPlayerPlaysItsFirstItem() {
        // Her tablet is on her home's Wi-Fi (on mobile data the embedded player doesn't start by itself).
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        val home = AndroidHost.openHome(app) as AppCompatActivity
        assertEquals(1L, homePlayersItem(home))

        AndroidHost.tapMenuRow(AndroidHost.openSideMenu(home), NavigationDestination.TV_GUIDE)
        val homeLife = AndroidHost.lifecycle(home).pause()
        val guide = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, home)!!) as AppCompatActivity
        homeLife.stop()
        waitSeconds(1)
        val paused = homePlayersPosition(home)
        waitSeconds(3)
        assertEquals("home's player behind the guide", paused, homePlayersPosition(home))

        guide.onBackPressedDispatcher.onBackPressed()
        assertTrue(guide.isFinishing)
        val guideLife = AndroidHost.lifecycle(guide).pause()
        homeLife.restart().resume()
        guideLife.stop().destroy()
        // It plays again (from the live edge): it goes on from where it stands.
        await("home's player playing again") { runBlocking { playerViewModel(home)!!.channelGuide.isPlaying() } }
        val again = homePlayersPosition(home)
        await("home's player playing on") { homePlayersPosition(home) > again + 2_000 }
        val session = playerViewModel(home)!!.playerSession
        await("home's picture") { session.videoLayout?.let { layout -> (0 until layout.childCount).any { isSeenPicture(layout.getChildAt(it)) } } }

        // A film's detail from its cover on home takes home's player away; back on home its new player shows the picture.
        var cover = await("the cover of Noche de Risas") { AndroidHost.coverWithText(home.window.decorView, "Noche de Risas") }
        while (!cover.isClickable) cover = cover.parent as View
        cover.performClick()
        homeLife.pause()
        val detail = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, home)!!) as AppCompatActivity
        homeLife.stop()
        detail.onBackPressedDispatcher.onBackPressed()
        assertTrue(detail.isFinishing)
        val detailLife = AndroidHost.lifecycle(detail).pause()
        homeLife.restart().resume()
        detailLife.stop().destroy()
        await("home's picture after the detail") {
            (home.supportFragmentManager.findFragmentByTag("HOME_PLAYER") as PlayerFragment?)?.view?.takeIf { it.isShown }
                ?.let { shown -> AndroidHost.allViews(shown).any(::isSeenPicture) }
        }
    }

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // Canal Uno's stream lasts an hour, so that it plays on while she is in the guide and after.
            backend = StandInBackend.withData { data -> data.putObject("playback").putObject("clipSeconds").put("live1", 3600) }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}

/**
 * Autoplay for a picked profile: Luis starts the app on his tablet, at home (his home's Wi-Fi, which the stand-in
 * holds as his home zone), and taps his profile "Luis". Home's line-up is the channels of his packages, Cine Max
 * (LCH3) alone, and home's embedded player plays it.
 */
@RunWith(RobolectricTestRunner::class)
class PickedProfileAutoplayTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    @Config(qualifiers = "sw720dp")
    fun aPickedProfilesHomePlaysItsFirstItem() {
        // The app reads the Wi-Fi's name (the home zone's test) only with the location permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        AndroidHost.start(app)
        runBlocking { GlobalContext.get().get<LoginUserPasswordUseCase>()("luis@example.test", "luis-pass") }
        val profiles = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, AndroidHost.open(app, AndroidHost.launcherIntent(app)))!!)
        joinWifi(app, "Luis-Home")
        val list = profiles.findViewById<RecyclerView>(R.id.list)
        await("Luis's profile") { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { "Luis" in AndroidHost.shownTexts(it) } }.performClick()
        assertEquals(3L, homePlayersItem(AndroidHost.open(app, AndroidHost.nextStartedActivity(app, profiles)!!) as AppCompatActivity))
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
