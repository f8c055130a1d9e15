package app.preferences

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import app.agerating.AgeRatingAdapter
import app.config.SignedInApp
import app.config.StandInBackend
import app.navigation.NavigationDestination
import app.navigation.NavigationItemFactory
import app.navigation.item.DrawerItem
import app.navigation.item.PrimaryDrawerItem
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.go.common.widgets.edittexts.PayTVTextInputLayout
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout
import com.melvero.mca.go.preferences.activities.PayTVPreferenceActivity
import drawer.repositories.MenuManager
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The profile settings as the side menu's My account > Profile row opens them: Ana, her parental PIN
 * enabled in this test's data, picks another age rating and applies it; the PIN dialog keeps a wrong PIN with its
 * error, and the right one applies the rating at the stand-in (her profile's age rating), on the screen and, back
 * on the profile settings, on their age rating row.
 */
@RunWith(RobolectricTestRunner::class)
class AgeRatingPinScreenTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private lateinit var app: SignedInApp

    @After
    fun stop() = app.close()

    @Test
    fun aWrongPinKeepsTheDialogAndTheRightOneAppliesTheRating() {
        app = AndroidHost.signedInAtSplash(application, backend)
        val screen = open(NavigationDestination.MY_PROFILE_PREFERENCES)
        profile(screen).findPreference<Preference>("key_age_rating")!!.performClick()
        val sheet = await("the age ratings") { screen.fragment<AgeRatingPreferenceFragment>()?.view?.takeIf { list(it).childCount > 1 } }
        val label = sheet.findViewById<TextView>(R.id.preferenceOne)
        val shown = await("the stored rating") { label.text.toString().takeIf { it.isNotEmpty() } }
        list(sheet).getChildAt(0).performClick() // the rating above the first row's
        val picked = (list(sheet).adapter as AgeRatingAdapter).getSelectedRating()!!
        val chosen = label.text.toString()
        assertEquals("Only content rated Todos plays without the parental PIN", chosen)
        assertNotEquals(shown, chosen)
        val apply = AndroidHost.allViews(sheet.findViewById<ButtonLayout>(R.id.button)).first { it.hasOnClickListeners() }
        assertTrue(apply.isEnabled)
        // Enabled, the button's label reads in white, not in the disabled text colour.
        val applyLabel = sheet.findViewById<ButtonLayout>(R.id.button).findViewById<TextView>(R.id.headerText)
        assertEquals(application.getColor(R.color.white), applyLabel.currentTextColor)
        apply.performClick()

        enter(screen, "1111")
        val pin = await("the wrong PIN's error") { pinDialog(screen)?.takeIf { it.view!!.findViewById<PayTVTextInputLayout>(R.id.input_layout).error != null } }
        assertTrue(pin.dialog!!.isShowing)
        enter(screen, "1234")
        await("the rating applied") { app.state()["profiles"][0]["ageRating"].asInt() == picked.age }
        await("the PIN dialog closed") { pinDialog(screen) == null }

        // Back on the profile settings, the row reads the rating applied; opened again, the screen shows it too.
        screen.onBackPressed()
        val row = await("the profile row's rating") { profile(screen).findPreference<Preference>("key_age_rating")!!.takeIf { it.summary?.toString() == chosen } }
        row.performClick()
        await("the applied rating shown") { screen.fragment<AgeRatingPreferenceFragment>()?.view?.findViewById<TextView>(R.id.preferenceOne)?.text?.toString() == chosen }
    }

    private fun profile(screen: FragmentActivity) = await("the profile settings") { screen.fragment<ProfilePreferenceFragment>()?.takeIf { it.isResumed } }

    private fun list(sheet: View) = sheet.findViewById<RecyclerView>(R.id.settingsList)

    private fun pinDialog(screen: FragmentActivity) = screen.supportFragmentManager.findFragmentByTag("PIN_DIALOG") as DialogFragment?

    /** Types [pin] into the shown PIN dialog and taps its confirm button. */
    private fun enter(screen: FragmentActivity, pin: String) {
        val dialog = await("the PIN dialog") { pinDialog(screen)?.view }
        dialog.findViewById<PayTVTextInputLayout>(R.id.input_layout).setText(pin)
        dialog.findViewById<View>(R.id.text_view3_1).performClick()
    }

    /** The settings as the menu opens them: the My account sub-row for [target] selected, then the screen's class started. */
    private fun open(target: NavigationDestination): FragmentActivity {
        val row = (NavigationItemFactory.createMyAccountItem() as PrimaryDrawerItem).subItems
            .filterIsInstance<DrawerItem<*, *>>().first { it.getTarget() == target }
        app.koin.get<MenuManager>().addItem(row)
        return AndroidHost.open(application, Intent(application, PayTVPreferenceActivity::class.java)) as FragmentActivity
    }

    private inline fun <reified F> FragmentActivity.fragment(): F? =
        supportFragmentManager.fragments.filterIsInstance<F>().lastOrNull()

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend.withData { data ->
                val ana = data.path("users").first { it.path("user").path("ID").asInt() == 1001 }
                (ana.path("user").path("PinStatus").first { it.path("Type").asInt() == 1 } as ObjectNode).put("Enabled", true).put("FirstUse", false)
            }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
