package share

import android.app.Application
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.channel.store.GetCatalogUseCase
import app.config.SignedInApp
import app.config.StandInBackend
import app.ui.binding.DetailPanelBinding
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.playlist.activities.PlaylistActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Sharing from a screen's share icon (the playlist's first film), signed in against the stand-in: the activity's
 * SharePresenter opens the system share sheet (a chooser) over a plain-text send of the film's title and link.
 */
@RunWith(RobolectricTestRunner::class)
class ShareSheetTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private lateinit var app: SignedInApp

    @After
    fun stop() = app.close()

    @Test
    fun aFilmSharedFromAListOpensTheSystemShareSheet() {
        app = AndroidHost.signedInAtSplash(application, backend)
        // The channel catalogue, as the side menu of the start's home loads it.
        app.run { app.koin.get<GetCatalogUseCase>().prefetch() }
        val screen = AndroidHost.open(application, Intent(application, PlaylistActivity::class.java).putExtra("channelPid", "CHA100"))
        val list = AndroidHost.await("the list's rows") { screen.findViewById<RecyclerView>(R.id.list)?.takeIf { it.isShown && it.childCount > 0 } }

        DetailPanelBinding.bind(list.getChildAt(0)).shareIcon.performClick()
        val chooser = AndroidHost.await("the share chooser") { shadowOf(screen).nextStartedActivityForResult?.intent }
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain", "El Gran Partido"), listOf(send.action, send.type, send.getStringExtra(Intent.EXTRA_SUBJECT)))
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
