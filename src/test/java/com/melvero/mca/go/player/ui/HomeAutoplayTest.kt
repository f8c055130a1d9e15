package com.melvero.mca.go.player.ui

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.appcompat.app.AppCompatActivity
import app.config.StandInBackend
import app.player3.PlayerViewModel
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.await
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Job E3: Ana starts the app (the launcher's icon) and home opens, on Wi-Fi: home's embedded player (its
 * PlayerFragment in EMBEDDED_HOME_AUTOPLAY mode, the stand-in's instance turning home autoplay on) plays the first
 * channel of the home's line-up once the guide has loaded.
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
        await("home's player") { home.supportFragmentManager.findFragmentByTag("HOME_PLAYER") as PlayerFragment? }
        val store = home.viewModelStore
        val player = { store.keys().map { store[it] }.filterIsInstance<PlayerViewModel>().singleOrNull() }
        await("the first item's media") { player()?.playerManager?.mediaDetails }
        await("the player playing") { runBlocking { player()!!.channelGuide.isPlaying() } }
        assertEquals(1L, player()!!.playerManager.playableItem?.id)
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
