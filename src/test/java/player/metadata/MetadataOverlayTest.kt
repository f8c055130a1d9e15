package player.metadata

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import app.config.StandInBackend
import app.di2.EpgModule
import app.result.Result
import app.schedule.LiveScheduleRepository
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.common.domain.player.CodecType
import dialogs.MetadataDialogFragment
import kotlinx.coroutines.runBlocking
import livechannel.LiveChannelDataSource
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import quality.VideoQuality

/**
 * Job D5: the player's metadata overlay (the controller that the player screen asks Koin for), shown over home's
 * player for the programme on a channel, shows the programme's metadata from the stand-in's catalogue.
 */
@RunWith(RobolectricTestRunner::class)
class MetadataOverlayTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun theOverlayShowsTheProgrammesMetadata() {
        val home = AndroidHost.openHome(app) as AppCompatActivity
        val koin = GlobalContext.get()
        // The stand-in's LSC2002 ("Fútbol: Clásico en vivo", "Partido del día") on Deportes 24, as the player holds them.
        val schedule = runBlocking { (koin.get<LiveScheduleRepository>().getLiveScheduleById(2002) as Result.Success).value }
        val channel = runBlocking { koin.get<LiveChannelDataSource>(EpgModule.liveChannelLocalDelegate).getLiveChannel(2)!! }
        koin.get<MetadataDialogController>().showFromSchedule(schedule, channel, CodecType.AudioCodecType.AdvancedAudioCoding, VideoQuality.HD, home, null)
        val overlay = { home.supportFragmentManager.fragments.filterIsInstance<MetadataDialogFragment>().firstOrNull()?.view }
        // While the programme airs, the channel's line reads "On now Deportes 24 (2)".
        AndroidHost.await("the channel in the overlay") { overlay()?.let(AndroidHost::shownTexts)?.any { it.endsWith("Deportes 24 (2)") } == true }

        assertTrue(overlay()?.let(AndroidHost::shownTexts).toString(), "Partido del día" in AndroidHost.shownTexts(overlay()!!))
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
