/*
 * Signs in the test user and opens the launcher. It expects the launcher to start the profile
 * activity. There it taps the Kids profile, enters the PIN in the dialog that follows and checks
 * that home opens with Kids as the current profile. The backend is started once for the class and
 * closed after it.
 */
package profile.select

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.config.StandInBackend
import app.login2.LoginUserPasswordUseCase
import app.profile.GetProfileUseCase
import app.result.getOrNull
import app.ui.binding.PayTvFormBinding
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.home.activities.BFFHomeActivity
import com.melvero.mca.go.profile.activities.ProfileActivity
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
 * The profile selection as Luis meets it at his start: the splash shows his two profiles; a tap on Kids, a blocked
 * profile, asks for the PIN, and with his PIN home opens for Kids.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileSelectionTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun kidsWithThePinOpensHomeForKids() {
        AndroidHost.start(app)
        runBlocking { GlobalContext.get().get<LoginUserPasswordUseCase>()("luis@example.test", "luis-pass") }
        // The launcher activity is opened, and the activity it starts next is taken. The assertion
        // below requires that activity to be ProfileActivity.
        val next = AndroidHost.nextStartedActivity(app, AndroidHost.open(app, AndroidHost.launcherIntent(app)))!!
        assertEquals(ProfileActivity::class.java.name, next.component?.className)
        val profiles = AndroidHost.open(app, next) as FragmentActivity

        // A lambda, so each poll looks the list up again rather than keeping a view that may not
        // exist yet.
        val list = { profiles.findViewById<RecyclerView>(R.id.list) }
        // Picks the first row whose shown texts include Kids, once rows are bound.
        AndroidHost.await("Luis's profile Kids") { list()?.let { l -> (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { "Kids" in AndroidHost.shownTexts(it) } } }
            .performClick()
        // The dialog is found by its fragment tag.
        val pin = AndroidHost.await("the PIN dialog") { profiles.supportFragmentManager.findFragmentByTag("PIN_DIALOG")?.view?.let { PayTvFormBinding.bind(it) } }
        pin.inputLayout.setText("4321")
        // Clicking the label submits the entered PIN.
        pin.labelView.performClick()

        // Home must be the activity started next from the profile screen.
        assertEquals(BFFHomeActivity::class.java.name, AndroidHost.nextStartedActivity(app, profiles)?.component?.className)
        // The use case's current profile must now be Kids.
        assertEquals("Kids", runBlocking { GlobalContext.get().get<GetProfileUseCase>()() }.getOrNull()?.name)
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
