package player

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.RelativeLayout
import app.config.Session
import app.config.StandInBackend
import app.datasource.AuthNetworkDataSource
import app.datasource.PlaybackNetworkDataSource
import app.datasource.UserNetworkDataSource
import app.di.AppConfigModule
import app.di.TelephonyModule
import app.di2.GvpSettingsModule
import app.di2.JsonModule
import app.di2.NetworkModule4
import app.di2.ServiceModule
import app.di3.NetworkModule
import app.network.ConnectionStateMonitor
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.koin.core.parameter.parametersOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import app.di3.DispatcherModule
import app.di4.ModuleLoader
import app.di4.PlaybackConfigKeys
import app.errors.ErrorType
import app.playback.PlaybackConfiguration
import app.playback.PlaybackData
import app.playback.VideoSource
import app.player.StreamInfo
import app.player.VideoStreamType
import app.result.Result
import arrow.core.Either
import com.melvero.mca.gvpclient.model.type.PinType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import quality.VideoQuality
import java.time.Duration

/**
 * Playback and the parental PIN against the stand-in's playback and PIN services, through the app's network module
 * (NetworkModule4) and the player's modules (ModuleLoader), signed in as Luis with the auth data
 * source. The player screen (PlayerActivity → PlayerFragment → PlayerViewModel) is not in the build
 * yet; these are the calls its view model makes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaybackServicesTest {

    companion object {
        // One server for the class: the configuration facade keeps the base URL it read first.
        private lateinit var backend: StandInBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Started once for the class; tearDown only resets its state between tests, so the
            // address stays the one the facade already read.
            backend = StandInBackend()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.close()
    }

    /**
     * Set in signIn from the login's Right value; a failed login breaks the cast there, so no test
     * body runs signed out.
     */
    private lateinit var session: Session

    @Before
    fun signIn() = runBlocking {
        // On Wi-Fi: the requests' retry interceptor sends nothing while the connection is not stable.
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        // Gives the currently active network the Wi-Fi transport, which is what lets the retry
        // interceptor send requests.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        startKoin {
            androidContext(app)
            // Each module object builds its Koin module through module(); the player's own modules
            // are loaded later, only in the VoD test, through ModuleLoader.
            modules(listOf(AppConfigModule, TelephonyModule, GvpSettingsModule, DispatcherModule, NetworkModule, ServiceModule,
                JsonModule, NetworkModule4).map { it.module() })
        }
        // The start resolves the network monitor first, with its location-permission check.
        GlobalContext.get().get<ConnectionStateMonitor> { parametersOf({ true }) }
        val token = GlobalContext.get().get<AuthNetworkDataSource>().login("luis@example.test", "luis-pass")
        session = Session((token as Either.Right).b)
    }

    @After
    fun tearDown() {
        // Koin keeps one global application, so it must be stopped here for the next test's
        // startKoin to run.
        stopKoin()
        backend.reset()
    }

    /** The VoD's media URL comes from the playback service, and the player prepares that URL. */
    @Test
    fun theVodMediaUrlFromThePlaybackServicePlays() {
        val urls = runBlocking { GlobalContext.get().get<PlaybackNetworkDataSource>().getMediaUrls(session, listOf(2001L), 200L) }
        val url = (urls as Result.Success).value.single().url!!
        assertEquals(backend.baseUrl.replace("127.0.0.1", "localhost") + "/media/movie-200/manifest.mpd", url)

        ModuleLoader.loadModules()
        // The VoD configuration is registered as a function under its key and can only be resolved
        // after loadModules has run.
        val config = GlobalContext.get().get<() -> PlaybackConfiguration>(PlaybackConfigKeys.vodPlaybackConfig)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = mutableListOf<String>()
        val layout = RelativeLayout(activity)
        // The layout supplier always returns the same RelativeLayout, and the Unconfined scope
        // starts the controller's coroutines on this thread; the listener records only readiness
        // and errors.
        val controller = PlayerController(activity, { layout }, config, object : PlayerListener {
            override fun onPlayerReady() { events += "ready" }
            override fun onBufferingEnded() {}
            override fun onBufferingStarted() {}
            override fun onPlaybackStarted() {}
            override fun onPlaybackPaused() {}
            override fun onPlaybackFinished() {}
            override fun onPlaybackReset() {}
            override fun onSeekCompleted() {}
            override fun onStreamChanged() {}
            override fun onQualityChanged(qualityAsBps: Int) {}
            override fun onErrorEvent(errorType: ErrorType, errorCode: String, stopPlayer: Boolean, extra: String?, statusCode: Int, sendAnalyticsEvent: Boolean, throwable: Throwable?) {
                // Keeps the error's code and extra, so a failing assertion shows them in the list.
                events += "error $errorCode $extra"
            }
        }, CoroutineScope(Dispatchers.Unconfined))
        runBlocking {
            controller.playVideo(VideoSource(streamType = VideoStreamType.DASHAVC, url = url, playbackType = StreamInfo.MOVIE,
                qualityType = VideoQuality.HD, maxQualityTypeByDevice = VideoQuality.HD,
                maxQualityTypeByConnectionType = VideoQuality.HD, playbackData = PlaybackData(contentId = "200")))
        }
        // Waits up to 20 seconds. Each pass advances the main looper by 20 ms so that posted
        // callbacks run, then sleeps briefly so background work can continue; the loop stops at
        // the first recorded event.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline && events.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
        // Passes only if exactly one event was recorded and it is "ready"; an error before or
        // instead of it fails the test.
        assertEquals(listOf("ready"), events)
        // Releases the player before tearDown stops Koin.
        runBlocking { controller.destroyPlayer() }
    }

    /** The PIN the player's parental check sends (UserRepositoryImpl.setPin → validatePin). */
    @Test
    fun aWrongParentalPinIsRefusedAndTheUsersPinAccepted() = runBlocking {
        val users = GlobalContext.get().get<UserNetworkDataSource>()
        // A wrong PIN comes back as Left, and Luis's PIN comes back as Right(true).
        assertTrue(users.validatePin(session, "1111", PinType.PARENTALCONTROL) is Either.Left)
        assertEquals(Either.Right(true), users.validatePin(session, "4321", PinType.PARENTALCONTROL))
    }
}
