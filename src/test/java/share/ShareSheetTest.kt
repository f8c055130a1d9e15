package share

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.channel.store.GetCatalogUseCase
import app.config.SignedInApp
import app.config.StandInBackend
import app.share2.ShareBottomSheet
import app.ui.binding.CardItemBinding
import app.ui.binding.DetailPanelBinding
import app.ui.binding.ScrollContentBinding
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.playlist.activities.PlaylistActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sharing.SharingProfileAdapter

/** Taps the share icon of the playlist's first film, with the channel catalogue loaded as the side menu of the start's home loads it. */
private fun shareTheFirstFilm(application: Application, app: SignedInApp): Activity {
    app.run { app.koin.get<GetCatalogUseCase>().prefetch() }
    val screen = AndroidHost.open(application, Intent(application, PlaylistActivity::class.java).putExtra("channelPid", "CHA100"))
    val list = AndroidHost.await("the list's rows") { screen.findViewById<RecyclerView>(R.id.list)?.takeIf { it.isShown && it.childCount > 0 } }
    DetailPanelBinding.bind(list.getChildAt(0)).shareIcon.performClick()
    return screen
}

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
        val screen = shareTheFirstFilm(application, app)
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

/**
 * Sharing to her friends' profiles (advanced sharing on at the instance and in Ana's preferences): the sheet lists Luis,
 * with his avatar, and Kids, who has no image. Luis's row bound again to Kids, as the list does when it reuses a row,
 * no longer shows Luis's avatar.
 */
@RunWith(RobolectricTestRunner::class)
class ShareToProfilesTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private lateinit var app: SignedInApp

    @After
    fun stop() = app.close()

    @Test
    fun aProfileWithoutAnImageDoesNotKeepTheAvatarItsRowShowedBefore() {
        app = AndroidHost.signedInAtSplash(application, backend)
        val screen = shareTheFirstFilm(application, app)
        val profiles = AndroidHost.await("the sheet's two profiles") {
            (screen as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<ShareBottomSheet>().firstOrNull()?.view
                ?.let { ScrollContentBinding.bind(it).itemList }?.takeIf { it.childCount == 2 }
        }
        val row = profiles.findViewHolderForAdapterPosition(0) as SharingProfileAdapter.SharingProfileViewHolder
        val avatar = CardItemBinding.bind(row.itemView).avatar
        assertNotNull(avatar.avatar)
        (profiles.adapter as SharingProfileAdapter).bindViewHolder(row, 1)
        assertEquals("Kids", CardItemBinding.bind(row.itemView).title.text.toString())
        assertNull(avatar.avatar)
    }

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend.withData { data ->
                val toggles = data.path("instances").path("33").path("keyValues").path("global").path("FEATURE_TOGGLES_BY_DEVICE") as ObjectNode
                toggles.putObject("CONTENT_SHARING_ADV_ENABLED").put("default", true)
                val ana = data.path("users").first { it["userName"].asText() == "ana@example.test" } as ObjectNode
                ana.putObject("preferences").putObject("global").put("social_share_friends_enabled", "true")
                ana.putArray("friendships").apply {
                    addObject().put("externalUserId", "ext-1002").put("profileId", 2).put("profileName", "Luis")
                        .putObject("image").put("type", "AVATAR").put("url", "/img/avatar-2.png")
                    addObject().put("externalUserId", "ext-1002").put("profileId", 3).put("profileName", "Kids")
                }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
