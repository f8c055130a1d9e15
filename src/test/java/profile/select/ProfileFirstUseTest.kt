/*
 * Signs in a test user whose data the backend marks as at profiles' first use, then taps through
 * the welcome, avatar and name screens. It checks the backend's stored profiles and the app's next
 * profile-selector answer. The backend is started once for the class, with user 1002's record
 * edited, and closed after all tests. Fragment changes land asynchronously, so each step polls
 * AndroidHost.await for the next resumed screen before it taps.
 */
package profile.select

import android.app.Application
import androidx.fragment.app.FragmentActivity
import app.config.StandInBackend
import app.datasource.ProfileDataSource
import app.login2.LoginUserPasswordUseCase
import app.navigation.NavigationDestination
import app.result.Result
import app.ui.binding.ImageTextButtonBinding
import app.ui.binding.ProfileFormBinding
import app.ui.binding.ProfileSelectorBinding
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.application.AndroidHost
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * By Luis's taps at his profiles' first use: the welcome, an avatar, a name and Save rename his main profile,
 * which the name form sends as profile 0 (Profile.getDefaultProfile); the stand-in holds the change and the first
 * use ends.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileFirstUseTest {

    /**
     * The application Robolectric creates for this test.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun luisNamesHisMainProfileAtFirstUse() {
        // Must run before the Koin lookup below, since GlobalContext.get() needs a started
        // context.
        AndroidHost.start(app)
        runBlocking { GlobalContext.get().get<LoginUserPasswordUseCase>()("luis@example.test", "luis-pass") }
        // Opens the launcher activity, takes the activity it starts next and opens that too; the
        // cast expects the profile host.
        val profiles = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, AndroidHost.open(app, AndroidHost.launcherIntent(app)))!!) as FragmentActivity
        val welcome = AndroidHost.await("the welcome") { screen(profiles, NavigationDestination.PROFILE_WELCOME) }
        AndroidHost.allViews(ImageTextButtonBinding.bind(welcome).button).first { it.hasOnClickListeners() }.performClick()
        // Waits for all three avatar rows, so the tap lands on a bound item.
        val avatars = AndroidHost.await("the avatars") { screen(profiles, NavigationDestination.PROFILE_AVATAR_SELECTOR)?.let { ProfileSelectorBinding.bind(it).list.takeIf { l -> l.childCount == 3 } } }
        avatars.getChildAt(0).performClick()
        val form = AndroidHost.await("the name form") { screen(profiles, NavigationDestination.PROFILE_EDIT)?.let { ProfileFormBinding.bind(it) } }
        form.emailInput.setText("Nico")
        // Save counts as enabled only once some view under it has a click listener; await hands
        // that view back.
        AndroidHost.await("Save enabled") { AndroidHost.allViews(form.actionButton).firstOrNull { it.hasOnClickListeners() } }.performClick()

        val state = AndroidHost.await("the main profile renamed") {
            ObjectMapper().readTree(backend.get("/_stub/account/state?userId=1002"))
                .takeIf { s -> s["profiles"].any { it["name"].asText() == "Nico" } }
        }
        // The main profile gets the first avatar, and the second profile is left as it was.
        assertEquals(listOf("Nico" to "avatar-1", "Kids" to "avatar-3"), state["profiles"].map { it["name"].asText() to it["avatarPid"].asText() })
        // The app's next look at the profiles finds the first use over, so the welcome does not come back.
        assertEquals(false, (runBlocking { GlobalContext.get().get<ProfileDataSource>().getProfileSelector() } as Result.Success).value.isFTU)
    }

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // The data is edited before the backend serves it. first throws if no user 1002
            // exists.
            backend = StandInBackend.withData { data ->
                (data.path("users").first { it.path("user").path("ID").asInt() == 1002 } as ObjectNode).put("profilesFirstUse", true)
            }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
