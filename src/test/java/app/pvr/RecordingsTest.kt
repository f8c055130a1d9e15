package app.pvr

import android.app.Application
import app.config.SignedInApp
import app.di.EventFlowModule
import app.di3.Qualifiers
import app.pvr2.PvrRecordingRepository
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Recordings scheduled, listed, cancelled and deleted through the screens' PVR delegate
 * (PvrViewModelDelegateImpl, built as MyTvModule builds it from the start's modules), against the
 * stand-in's BFF recordings of Ana (stubs/backend/account.json, programmes LSC5001-LSC5005).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecordingsTest {

    private val app = SignedInApp()

    @After
    fun stop() = app.close()

    private fun held() = app.state()["recordings"].map { it["pid"].asText() }.sorted()

    @Test
    fun aSeriesRecordedIsListedThenAnEpisodeCancelledAndTheOtherDeleted() {
        val koin = app.koin
        val repository = koin.get<PvrRecordingRepository>()
        val pvr = PvrViewModelDelegateImpl(
            koin.get(EventFlowModule.eventFlowQualifier), repository, koin.get(), koin.get(), koin.get(), koin.get(),
            koin.get(), koin.get(), koin.get(), popups = null, analytics = null,
            scope = koin.get(Qualifiers.mainScopeQualifier), dispatcher = koin.get(Qualifiers.ioDispatcherQualifier)
        )

        // "Harbour lights 1" recorded with its series: both episodes still to come are held.
        app.run { pvr.recordLive(LiveSchedule(_id = 5002, channelId = 11, name = "Harbour lights 1"), null, isSeries = true) }
        assertEquals(listOf("REC5002", "REC5003"), held())

        // The recordings list the screens show holds the same two.
        val listed = app.run { repository.getRecordingsFlow().first() }
        assertEquals(listOf("REC5002", "REC5003"), listed.map { it.idString }.sorted())

        // The second episode cancelled alone, then the first deleted from the list.
        app.run { pvr.cancelRecording(listed.first { it.idString == "REC5003" }, isSeries = false, showConfirmationPopUp = false) }
        assertEquals(listOf("REC5002"), held())
        app.run { pvr.deleteRecordings(listOf("REC5002")) }
        assertEquals(emptyList<String>(), held())
    }
}
