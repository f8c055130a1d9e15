package player

import android.app.Activity
import android.os.Looper
import android.widget.RelativeLayout
import app.config.StandInBackend
import app.di4.PlaybackConfigKeys
import app.playback.BitrateConfiguration
import app.playback.BufferingTime
import app.playback.PlaybackConfiguration
import app.di4.ModuleLoader
import app.errors.ErrorType
import app.playback.PlaybackData
import app.playback.VideoSource
import app.player.StreamInfo
import app.player.VideoStreamType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import quality.VideoQuality
import java.time.Duration

/**
 * The player underneath the screen: the controller's player loads the clip the stand-in
 * serves (its DASH manifest and segments) and reports it ready, with the clip's length.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the player alone, without the app's start
class PlayerControllerTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own server, and tearDown
     * closes it.
     */
    private val backend = StandInBackend()

    /**
     * The same configuration is handed to Koin under both keys and to the controller itself, so
     * VOD and live lookups agree. Async mode and manifest preload are off, and the timestamp
     * source is the real system clock.
     */
    private val config = PlaybackConfiguration(
        dashBufferingTime = BufferingTime(1_000, 10_000, 1_000), hlsBufferingTime = BufferingTime(1_000, 10_000, 1_000),
        bitrateConfig = BitrateConfiguration(2_000_000, 1_000_000, 1_000_000, 450_000, 2_000_000, 10_000_000, -1,
            450_000, 2_000_000, 10_000_000, -1),
        drmRequestTimeout = 5_000, manifestRequestTimeout = 5_000, drmMinRetryTimes = 1, manifestMinRetryTimes = 1,
        fragmentMinRetryTimes = 1, minDurationForQualityIncreaseMs = 10_000, maxDurationForQualityDecreaseMs = 25_000,
        bufferedFractionToLiveEdgeForQualityIncrease = 0.75f, exoplayerAsyncModeEnabled = false, maxVideoFrameRate = 60,
        manifestPreload = false, presentationDelay = 8_000, isD2P3GEnabled = { false },
        getNowTimestampMs = { System.currentTimeMillis() }, getUrlPlaceholder = { "_-_psi_-_" },
    )

    @After
    fun tearDown() {
        // Koin is stopped before the backend closes, which clears the global context that
        // startKoin in the next test needs to be empty.
        stopKoin()
        backend.close()
    }

    @Test
    fun aLiveSourceIsLoadedFromTheServedMediaAndReportedReady() {
        // The player's modules as PlayerInitializer loads them; the playback configuration is given
        // here, as the GVP configuration it is built from comes with the app's start.
        startKoin { androidContext(RuntimeEnvironment.getApplication()) }
        // startKoin must run first: ModuleLoader registers its modules into the context it opens.
        ModuleLoader.loadModules()
        // Loaded after the player's modules, so that lookups by these two keys find this test's
        // configuration.
        loadKoinModules(module {
            // Double braces: the outer block is Koin's definition, and the inner lambda is the ()
            // -> PlaybackConfiguration it provides.
            single<() -> PlaybackConfiguration>(PlaybackConfigKeys.vodPlaybackConfig) { { config } }
            single<() -> PlaybackConfiguration>(PlaybackConfigKeys.livePlaybackConfig) { { config } }
        })
        // setup takes the activity through create, start and resume, so it can host the player's
        // views.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Only ready and errors are recorded. A failing run's assertion therefore shows an error's
        // code and extra instead of an empty list.
        val events = mutableListOf<String>()
        val listener = object : PlayerListener {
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
                events += "error $errorCode $extra"
            }
        }
        val layout = RelativeLayout(activity)
        // The Unconfined dispatcher starts the controller's coroutines on the calling thread, up
        // to their first suspension.
        val controller = PlayerController(activity, { layout }, { config },
            listener, CoroutineScope(Dispatchers.Unconfined))
        val url = backend.baseUrl.replace("127.0.0.1", "localhost") + "/media/live-1/manifest.mpd"

        // playVideo is a suspend call. Loading goes on after it returns, which is why the loop
        // below waits for the event.
        runBlocking {
            controller.playVideo(VideoSource(streamType = VideoStreamType.DASHAVC, url = url, playbackType = StreamInfo.LIVE,
                qualityType = VideoQuality.HD, maxQualityTypeByDevice = VideoQuality.HD,
                maxQualityTypeByConnectionType = VideoQuality.HD, playbackData = PlaybackData(contentId = "1")))
        }
        // Robolectric's paused main looper runs nothing by itself. idleFor advances its clock by
        // 20 ms and runs due tasks, and the sleep gives the player's own threads real time to
        // fetch. The loop stops at the first event of either kind, or after 20 seconds.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline && events.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }

        // A single-element list fails on a late error as well as on a missing "ready".
        assertEquals(listOf("ready"), events)
        // Compared to true, so a null result counts as not ready.
        assertTrue(runBlocking { controller.isReady() == true })
        // 3,000 ms is the length of the clip the backend serves at this path.
        assertEquals(3_000L, runBlocking { controller.getDuration() })
        // Releases the player before tearDown stops Koin.
        runBlocking { controller.destroyPlayer() }
    }
}
