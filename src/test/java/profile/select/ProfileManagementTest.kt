package profile.select

import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.config.StandInBackend
import app.login2.LoginUserPasswordUseCase
import app.navigation.NavigationDestination
import app.profiles.ProfileListAdapter
import app.ui.binding.PayTvFormBinding
import app.ui.binding.ProfileFormBinding
import app.ui.binding.ProfileListBinding
import app.ui.binding.ProfileSelectorBinding
import com.fasterxml.jackson.databind.ObjectMapper
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.profile.activities.ProfileActivity
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * By Luis's taps: from home, the side menu's profile header opens his profiles; the add card asks for his
 * adult PIN, then an avatar and a name, and Save creates the profile; in modify mode a tap on it opens its edit
 * screen, which refuses another profile's name and saves a new one, and then its delete, confirmed. The stand-in
 * holds each change.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileManagementTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun luisAddsRenamesAndDeletesAProfile() {
        val profiles = luisProfiles(app)

        // The add card, the adult PIN, the third avatar, the name, Save.
        card(profiles, null).performClick()
        val pin = AndroidHost.await("the PIN dialog") { profiles.supportFragmentManager.findFragmentByTag(NavigationDestination.PIN_DIALOG.name)?.view?.let { PayTvFormBinding.bind(it) } }
        pin.inputLayout.setText("4321")
        pin.labelView.performClick()
        val avatars = AndroidHost.await("the avatars") { screen(profiles, NavigationDestination.PROFILE_AVATAR_SELECTOR)?.let { ProfileSelectorBinding.bind(it).list.takeIf { l -> l.childCount == 3 } } }
        avatars.getChildAt(2).performClick()
        save(profiles, "Leo")
        assertEquals(listOf("Luis" to "avatar-2", "Kids" to "avatar-3", "Leo" to "avatar-3"), await { it.size == 3 })

        // Modify mode, a tap on Leo; another profile's name is refused, a new one saved.
        modify(profiles)
        card(profiles, "Leo").performClick()
        val named = AndroidHost.await("Leo's form") { form(profiles, "Leo") }.emailInput
        named.setText("kids")
        AndroidHost.await("the name refused") { named.error == app.getString(R.string.profile_name_duplicated) }
        save(profiles, "Leon")
        assertEquals(listOf("Luis", "Kids", "Leon"), await { it.size == 3 && it[2].first == "Leon" }.map { it.first })

        // Modify mode, a tap on Leon, delete, confirmed.
        modify(profiles)
        card(profiles, "Leon").performClick()
        AndroidHost.await("the delete row") { form(profiles, "Leon")?.titleText?.takeIf { it.isShown && it.text == app.getString(R.string.profile_delete_title) } }.performClick()
        AndroidHost.await("the delete dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(listOf("Luis", "Kids"), await { it.size == 2 }.map { it.first })
    }

    private fun save(profiles: FragmentActivity, name: String) {
        val form = AndroidHost.await("the name form") { form(profiles, null) }
        form.emailInput.setText(name)
        AndroidHost.await("Save enabled") { AndroidHost.allViews(form.actionButton).firstOrNull { it.hasOnClickListeners() } }.performClick()
        AndroidHost.await("the list again") { form(profiles, null) == null }
    }

    /** Luis's profiles in the stand-in (name and avatar), once [until] holds for them. */
    private fun await(until: (List<Pair<String, String>>) -> Boolean) = AndroidHost.await("the stand-in's profiles") {
        ObjectMapper().readTree(backend.get("/_stub/account/state?userId=1002"))["profiles"]
            .map { it["name"].asText() to it["avatarPid"].asText() }.takeIf(until)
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
 * Luis's profiles turned on the list (the screen recreated, as a rotation does): Kids deleted with his PIN, the
 * message shows on the turned screen.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileManagementTurnedTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun theTurnedScreenShowsTheDeletedMessage() {
        val profiles = AndroidHost.lifecycle(luisProfiles(app)).recreate().get() as FragmentActivity
        modify(profiles)
        card(profiles, "Kids").performClick()
        AndroidHost.await("the delete row") { form(profiles, null)?.titleText?.takeIf { it.isShown && it.text == app.getString(R.string.profile_delete_title) } }
            .performClick()
        val pin = AndroidHost.await("the PIN dialog") { profiles.supportFragmentManager.findFragmentByTag(NavigationDestination.PIN_DIALOG.name)?.view?.let { PayTvFormBinding.bind(it) } }
        pin.inputLayout.setText("4321")
        pin.labelView.performClick()
        AndroidHost.await("the delete dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AndroidHost.await("'Profile deleted' on the turned screen") { AndroidHost.viewWithText(profiles.window.decorView, app.getString(R.string.profile_profile_deleted_title)) }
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

/** The profile form on [profiles], once it shows (and, given a [name], holds that name). */
private fun form(profiles: FragmentActivity, name: String?) = screen(profiles, NavigationDestination.PROFILE_EDIT)
    ?.let { ProfileFormBinding.bind(it) }?.takeIf { name == null || it.emailInput.text == name }

/** Luis signed in and his profiles, opened from home's side menu by its profile header. */
internal fun luisProfiles(app: Application): FragmentActivity {
    AndroidHost.start(app)
    runBlocking { GlobalContext.get().get<LoginUserPasswordUseCase>()("luis@example.test", "luis-pass") }
    val start = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, AndroidHost.open(app, AndroidHost.launcherIntent(app)))!!) as FragmentActivity
    card(start, "Luis").performClick()
    val home = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, start)!!)
    home.findViewById<MaterialDrawerSliderView>(R.id.drawerView).headerView!!.performClick()
    val next = AndroidHost.nextStartedActivity(app, home)!!
    assertEquals(ProfileActivity::class.java.name, next.component?.className)
    return AndroidHost.open(app, next) as FragmentActivity
}

/** The profile list on [profiles], once it shows (also for ProfileFirstUseTest and the phone survey, as are the next three). */
internal fun list(profiles: FragmentActivity) =
    screen(profiles, NavigationDestination.PROFILE_SELECTOR)?.let { ProfileListBinding.bind(it) }

/** The view of [profiles]' screen at [destination], once it is resumed. */
internal fun screen(profiles: FragmentActivity, destination: NavigationDestination): View? =
    profiles.supportFragmentManager.findFragmentByTag(destination.name)?.takeIf { it.isResumed }?.view

/** The profile card that shows [name], or the add card with null. */
internal fun card(profiles: FragmentActivity, name: String?): View = AndroidHost.await("the card $name") {
    list(profiles)?.list?.let { l -> (0 until l.childCount).map { l.getChildViewHolder(l.getChildAt(it)) } }
        ?.firstOrNull { if (name == null) it is ProfileListAdapter.FooterViewHolder else name in AndroidHost.shownTexts(it.itemView) }?.itemView
}

/** The list header's Modify. */
internal fun modify(profiles: FragmentActivity) =
    AndroidHost.allViews(AndroidHost.await("the profile list") { list(profiles)?.profileHeader }).first { it.hasOnClickListeners() }.performClick()
