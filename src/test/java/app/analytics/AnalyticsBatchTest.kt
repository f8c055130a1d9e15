package app.analytics

import app.config.StandInBackend
import analytics.browse.AnalyticsTracker
import authentication.repository.AuthenticationRepository
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import android.os.Looper
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.time.Duration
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
 * Analytics in the program's own start (PayTVApplication, against the stand-in backend): the event the
 * home screen sends through AnalyticsTracker when it is entered is buffered (Room) and uploaded in the batch that the stand-in's
 * EventService.AddEventBatch receives, under the signed-in user.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsBatchTest {

    @Test
    fun theHomeScreensEventReachesTheUploadedBatch() {
        RuntimeEnvironment.getApplication()
        val koin = GlobalContext.get()
        runBlocking { withTimeout(30_000) { koin.get<AuthenticationRepository>().signIn("ana@example.test", "ana-pass") } }

        // What the home's analytics (BFFHomeAnalyticsImpl.trackHomeEntry) sends when the home is entered.
        AnalyticsTracker.sendHomeNormalAccess()

        val deadline = System.currentTimeMillis() + 20_000
        var batches = JSONObject(backend.get("/_stub/engagement/state")).getJSONArray("batches")
        while (batches.length() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
            batches = JSONObject(backend.get("/_stub/engagement/state")).getJSONArray("batches")
        }
        assertEquals(1, batches.length())
        val batch = batches.getJSONObject(0)
        assertEquals("1001", batch.getString("userId")) // Ana, in stubs/backend/data.json
        val events = batch.getJSONArray("events").let { list -> (0 until list.length()).map { list.getJSONObject(it).getJSONObject("Data") } }
        assertTrue("$events", events.any { it.optString("EVENTTYPE") == "HOME_ACCESS" && it.optString("ACCESSTYPE") == "NORMAL" })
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
