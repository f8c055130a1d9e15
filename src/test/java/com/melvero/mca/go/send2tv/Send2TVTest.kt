package com.melvero.mca.go.send2tv

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.config.StandInBackend
import app.channel3.initKoin
import app.network.ConnectionStateMonitor
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import com.melvero.mca.go.R
import com.melvero.mca.go.send2tv.api.builder.Send2TVBuilder
import com.melvero.mca.go.send2tv.api.builder.graphene.configuration.STBConfiguration
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.error.DifferentUserLogged
import com.melvero.mca.go.send2tv.models.MediaType
import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.models.metadata.LiveMetadata
import com.melvero.mca.go.send2tv.models.metadata.VodMetadata
import com.melvero.mca.go.send2tv.ui.miniplayer.Send2TVMiniPlayerView
import com.melvero.mca.go.send2tv.utils.discovering.Send2TVDiscovering
import com.melvero.mca.go.send2tv.utils.launch.Send2TVLaunch
import com.melvero.mca.go.send2tv.utils.launch.builder.Send2TVLaunchParamsBuilder
import com.melvero.mca.go.send2tv.utils.launch.builder.Send2TVLauncherMetadata
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo

/**
 * Send to TV with the set-top box, through the program's own Koin lists: the ones the
 * start loads (initKoin), among them send-to-TV's own (initSend2TV) and app.di.Send2TVDependencyModule.
 * The box is the stand-in of stubs/backend/send2tv.py; the phone is on a Wi-Fi network at 127.0.0.1,
 * where the box announces itself to the app's SSDP discovery provider.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class Send2TVTest {

    /**
     * Read from GlobalContext on each use, so it always resolves from the context setUp started.
     */
    private val koin: Koin get() = GlobalContext.get()

    @Before
    fun setUp() {
        // The start loads its lists once a process, so the lists, and the box the app found, stay
        // for every test.
        if (GlobalContext.getOrNull() == null) {
            val app: Application = RuntimeEnvironment.getApplication()
            // Set before initKoin, so anything the start resolves already sees the Wi-Fi network
            // at 127.0.0.1.
            onWifiAt127001(app)
            initKoin(app)
        }
        // The start resolves the network monitor first, with its location-permission check.
        koin.get<ConnectionStateMonitor> { parametersOf({ true }) }
        // Runs before every test, not once, because fold rethrows a failure to get the
        // configurator. The 200 ms polling interval makes the box's state changes reach the app
        // within a few polls.
        send2TV().getOrThrow().configurator().fold({ throw it }, { it }).configure(
            Send2TVBuilder.forConfiguration<STBConfiguration>()
                .setAccountId(ACCOUNT)
                .setDeviceName("Phone")
                .setPollingInterval(200, TimeUnit.MILLISECONDS)
        )
    }

    @After
    fun tearDown() {
        // Unpairing goes through await so its main-looper work can run; the reset keeps box fields
        // set by one test, such as accountId 1002, out of the next.
        await { koin.get<Send2TVPair>().unPair() }
        backend.reset()
    }

    @Test
    fun discoveryShowsTheAnnouncedBoxWhichPairsOnlyWhenLoggedInWithTheUsersAccount() {
        val device = discoverBox()
        assertEquals("Living room", device.name)
        assertEquals("127.0.0.1", device.ipAddress)

        val pair = koin.get<Send2TVPair>()
        // Started before the pairing so that its collector is already listening when the error is
        // emitted.
        val errors = collectErrors()
        // The box now holds another user's account, so this pairing ends in DifferentUserLogged
        // and leaves the phone unconnected.
        box("accountId" to "1002")
        await { pair.pair(device) }
        assertTrue(await { errors.await() }.any { it is DifferentUserLogged })
        assertFalse(pair.isConnected)

        box("accountId" to ACCOUNT)
        await { pair.pair(device) }
        // The connection is set asynchronously after pair returns, so the test polls for it.
        idleUntil { pair.isConnected }
        assertEquals(device, pair.currentPairedDevice.orNull())
    }

    @Test
    fun liveAndVodItemsLaunchOnTheBoxWithTheirContentIds() {
        pairBox()
        val launch = koin.get<Send2TVLaunch>()

        // await returns only once the launch call completes, so the box's state can be read
        // straight after it.
        await { launch.launchRemoteMedia(Send2TVLaunchParamsBuilder().setMetadata(liveChannel("LCH1")).setTime(0L)) }
        assertEquals("LIVE" to "LCH1", box().let { it.getString("contentMode") to it.getString("currentContent") })

        await { launch.launchRemoteMedia(Send2TVLaunchParamsBuilder().setMetadata(movie("MOV100")).setTime(0L)) }
        assertEquals("VOD" to "MOV100", box().let { it.getString("contentMode") to it.getString("currentContent") })
    }

    @Test
    fun volumeAndSeekReachTheBoxAndItsStateShowsInTheMiniPlayer() {
        pairBox()
        await { koin.get<Send2TVLaunch>().launchRemoteMedia(Send2TVLaunchParamsBuilder().setMetadata(movie("MOV100")).setTime(0L)) }
        val play = koin.get<Send2TVPlay>()

        play.updateVolume(20)
        // The box keeps playing after the seek, so its position is checked as at least 1200, not
        // equal to it. updateVolume is not awaited, so the volume is polled.
        await { play.seek(1200L) }
        idleUntil { box().getInt("volume") == 20 }
        assertTrue(box().getLong("currentPosition") >= 1200L)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val miniPlayer = Send2TVMiniPlayerView(activity)
        activity.setContentView(miniPlayer)
        // The looper is idled after setContentView so the view is attached before the mini player
        // starts observing.
        ShadowLooper.idleMainLooper()
        miniPlayer.startObserving(activity)
        // The view model works out the mini player's state on the IO dispatcher, once for each pairing,
        // content and play state it observes; a state worked out from older values can land last and
        // hide it until the next poll of the box shows it again.
        idleUntil { miniPlayer.findViewById<TextView>(R.id.tv_title)?.text?.toString() == "La película" && miniPlayer.isShown }
    }

    private fun discoverBox(): Send2TVDevice {
        val discovering = koin.get<Send2TVDiscovering>()
        // Discovery starts before the announce is posted, so the announce arrives while the
        // provider is listening. single() fails if more than one box is found.
        await { discovering.discover() }
        post("/stb/_announce", "{}")
        return await { discovering.getDiscoveredDevices().first { it.isNotEmpty() }.single() }
    }

    private fun pairBox() {
        val device = discoverBox()
        val pair = koin.get<Send2TVPair>()
        await { pair.pair(device) }
        idleUntil { pair.isConnected }
    }

    /**
     * Collects every error on the IO dispatcher until a DifferentUserLogged arrives, then returns
     * them all. If none arrives within 60 s, awaiting the result throws the timeout.
     */
    private fun collectErrors() = CoroutineScope(Dispatchers.IO).async {
        val errors = mutableListOf<Throwable>()
        withTimeout(60_000) { send2TV().getOrThrow().error.first { errors += it; it is DifferentUserLogged } }
        errors
    }

    /**
     * Only the pid is sent; the rest of the live metadata is left empty.
     */
    private fun liveChannel(pid: String) = Send2TVLauncherMetadata.Send2TVLiveLauncherMetadata(pid,
        LiveMetadata(null, null, null, null, false, null, null, null, null, null, null, null, null, null, null, null))

    /**
     * Only the pid, the VOD content mode and MediaType.MOVIE are set; the other fields are null,
     * empty or 0.
     */
    private fun movie(pid: String) = Send2TVLauncherMetadata.Send2TVVoDLauncherMetadata(pid,
        VodMetadata(Send2TVPlayerContent.ContentMode.VOD, null, null, null, null, null, null, null, null, emptyList(), null,
            MediaType.MOVIE, null, null, 0, null, null, null, null))

    /** The box's state; with fields, sets them first. */
    private fun box(vararg fields: Pair<String, Any>): JSONObject {
        // For example, box("accountId" to "1002") posts {"accountId":"1002"}, then returns the
        // whole state as the box now reports it.
        if (fields.isNotEmpty()) post("/stb/_state", JSONObject(fields.toMap()).toString())
        val connection = URL(backend.baseUrl + "/stb/_state").openConnection() as HttpURLConnection
        return JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
    }

    private fun post(path: String, json: String) {
        val connection = URL(backend.baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(json.toByteArray()) }
        // Any status other than 200 fails the test at the call that posted.
        assertEquals(200, connection.responseCode)
    }

    /** Runs block off the main thread while the main looper runs what the app posts to it. */
    private fun <T> await(block: suspend () -> T): T {
        // The block gets 60 s; if it runs out, the timeout is what result.await() rethrows.
        val result = CoroutineScope(Dispatchers.IO).async { withTimeout(60_000) { block() } }
        while (!result.isCompleted) {
            // The main looper is idled every 10 ms, so work the block posts to the main thread can
            // run while this thread waits.
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        // The result has already completed here; runBlocking only returns its value or rethrows
        // its exception.
        return runBlocking { result.await() }
    }

    private fun idleUntil(condition: () -> Boolean) = await {
        // Checks every 20 ms, bounded by await's 60 s timeout.
        while (!condition()) kotlinx.coroutines.delay(20)
    }

    private fun onWifiAt127001(app: Application) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        val wifi = ShadowWifiInfo.newInstance()
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"))
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(wifi)
    }

    companion object {
        /**
         * Locked when the class loads and held until stopKoinAndBackend, so no other box test on
         * this machine can serve the box's port meanwhile.
         */
        private val port = StandInBackend.lockTheBoxesPort()
        private val backend = StandInBackend()

        @JvmStatic
        @AfterClass
        fun stopKoinAndBackend() {
            // Clearing the global context makes the next class's setUp find none and run the start
            // again.
            stopKoin()
            backend.close()
            port.close()
        }

        /** The user the box is logged in with in stubs/backend/send2tv.json. */
        private const val ACCOUNT = "1001"
    }
}
