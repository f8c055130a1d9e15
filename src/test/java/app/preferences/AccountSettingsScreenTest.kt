package app.preferences

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import Rf.NewPinDialogFragment
import app.config.SignedInApp
import app.inject.BaseActivity
import app.config.StandInBackend
import app.config2.GvpConfigFacade
import app.navigation.NavigationDestination
import app.ui.binding.PayTVFormBinding
import app.preferences.viewmodels.PasswordAction.CHANGE
import app.preferences.viewmodels.PasswordAction.NEW_PASSWORD
import app.navigation.NavigationItemFactory
import app.navigation.item.DrawerItem
import app.navigation.item.PrimaryDrawerItem
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.common.widgets.edittexts.PayTVTextInputLayout
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.go.pin.resetpin.activities.ResetPinActivity
import com.melvero.mca.go.preferences.activities.PayTVPreferenceActivity
import drawer.repositories.MenuManager
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * The account settings as the side menu's My account > Account row opens them (its item selected,
 * the screen's class): the privacy page opens from About; the trusted devices are shown, a TV added with its
 * code and another found on the phone's network, two asking at once added neither, then all removed; the password is changed in the change-password
 * dialog, a wrong current one refused first, and the stand-in then holds the new password; the PIN dialog's reset
 * link opens the PIN reset, which has the reset mail sent; the enabled parental PIN is changed, a wrong old one
 * refused first.
 */
@RunWith(RobolectricTestRunner::class)
class AccountSettingsScreenTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private lateinit var app: SignedInApp

    @After
    fun stop() = app.close()

    @Test
    fun thePrivacyPageOpensAndThePasswordIsChanged() {
        app = AndroidHost.signedInAtSplash(application, backend)
        val screen = openAccountSettings(application, app)
        val account = await("the account settings") { screen.fragment<AccountPreferenceFragment>() }
        val accountTitle = (screen as BaseActivity).toolbarTitle

        // Areas of interest, saved twice in one visit: Films off and News on, then News off and Sports on.
        account.findPreference<Preference>("key_interested_areas")!!.performClick()
        val interests = await("the areas of interest") { screen.fragment<NotificationsPreferenceFragment>()?.takeIf { it.findPreference<Preference>("3") != null } }
        for ((untick, tick, held) in listOf(Triple("1", "3", listOf(3)), Triple("3", "2", listOf(2)))) {
            interests.findPreference<Preference>(untick)!!.performClick()
            interests.findPreference<Preference>(tick)!!.performClick()
            await("the Save button on") { interests.view?.findViewById<Button>(R.id.preferenceButton)?.takeIf { it.isEnabled } }.performClick()
            await("the interests $held held") { app.state()["interests"].map { it.asInt() } == held }
        }
        // K: she leaves the app and comes back to it (say, from the payment page in the browser): the areas of
        // interest are still on top, under their title.
        AndroidHost.lifecycle(screen).pause().stop().restart().resume()
        // K: Back closes the areas of interest, and the toolbar reads the account settings' title again.
        assertEquals("Areas of interest", screen.toolbarTitle)
        screen.onBackPressed()
        assertEquals(accountTitle, screen.toolbarTitle)

        account.findPreference<Preference>("key_about")!!.performClick()
        val about = await("the About screen") { screen.fragment<AboutPreferenceFragment>() }
        about.findPreference<Preference>("key_privacy_policy")!!.performClick()
        await("the privacy page") { screen.supportFragmentManager.findFragmentByTag("WEB_VIEW_DIALOG")?.isResumed }
        screen.supportFragmentManager.popBackStackImmediate()

        // The phone (a trusted device since the sign-in) signs in as one, then the devices screen: its dialog's button
        // has a label and the last connection this year.
        val own = GvpConfigFacade.settings.getCurrentDeviceId()
        app.post("/dravitro/AuthenticationService.svc/LoginTrustedDevice", """{"deviceId": "$own", "instanceId": "33"}""")
        val phone = app.state()["trustedDevices"].first { it["DeviceId"].asText() == own }["FriendlyName"].asText()
        account.findPreference<Preference>("key_devices")!!.performClick()
        await("the phone listed") { screenNode(screen) { it.text() == phone } }.config[SemanticsActions.OnClick].action!!.invoke()
        val device = await("the device dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.deviceInfoActionBtn) != null } }
        assertEquals("REMOVE", device.findViewById<TextView>(R.id.deviceInfoActionBtn).text.toString())
        val year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR).toString()
        assertTrue(device.findViewById<TextView>(R.id.deviceInfoValue).text.toString(), device.findViewById<TextView>(R.id.deviceInfoValue).text.endsWith(year))
        device.dismiss()

        // Adding a device (the magic login, on at this test's instance): the screen's button looks for a TV that asks
        // for its code on the phone's network, the code's dialog open meanwhile. None asks yet: 999999 (no code's ten
        // letters and digits) is refused by the dialog's field, its button off, and the look ends with no TV found.
        val dialog = codeDialog(screen)
        val field = AndroidHost.allViews(dialog.window!!.decorView).filterIsInstance<PayTVTextInputLayout>().single()
        AndroidHost.allViews(field).filterIsInstance<EditText>().first().setText("999999")
        assertEquals(screen.getString(R.string.pairing_phone_field_error_phone_number), field.error.toString())
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled)
        await("no TV found") { screen.getString(R.string.error_magic_login_no_tv) in AndroidHost.shownTexts(screen.window.decorView) }
        // Then a TV asks the stand-in for its code: the code in the open dialog, then the TV's name, make it trusted.
        type(dialog, backend.tvChallenge("trustedDeviceId=tv-salon&trustedDeviceTypeId=5")["Challenge"].asText())
        type(await("the name's dialog") { shownAlert(R.string.friendlyNameTitle) }, "Salon")
        await("the TV trusted") { app.state()["trustedDevices"].any { it["DeviceId"].asText() == "tv-salon" && it["FriendlyName"].asText() == "Salon" } }
        // Another look: a code of the right form that no TV asked for, once the TV is named, is refused by the stand-in,
        // and the screen says so (the app's message for a refused code) with no other code's dialog; nothing is added.
        type(codeDialog(screen), "ZZZZ999999")
        type(await("the name's dialog") { shownAlert(R.string.friendlyNameTitle) }, "Cocina")
        await("the refusal's message") { screen.getString(R.string.error_magic_login_code_expired) in AndroidHost.shownTexts(screen.window.decorView) }
        assertNull(shownAlert(R.string.pairing_dialog_magic_login))
        assertTrue(app.state()["trustedDevices"].none { it["FriendlyName"].asText() == "Cocina" })
        // Meanwhile a TV asks for its code on the phone's network: the look finds it and adds it, under the TV's name.
        backend.tvChallenge("trustedDeviceId=tv-cocina&trustedDeviceTypeId=5&friendlyName=Cocina")
        await("the TV found and trusted") { app.state()["trustedDevices"].any { it["DeviceId"].asText() == "tv-cocina" && it["FriendlyName"].asText() == "Cocina" } }
        await("the TV's message") { screen.getString(R.string.success_magic_login) in AndroidHost.shownTexts(screen.window.decorView) }
        // Two TVs ask at once: the look adds neither and the screen says so, its buttons off until the screen is opened again.
        backend.tvChallenge("trustedDeviceId=tv-uno&trustedDeviceTypeId=5&friendlyName=Uno")
        backend.tvChallenge("trustedDeviceId=tv-dos&trustedDeviceTypeId=5&friendlyName=Dos")
        // (The look ends at once, so the code's dialog may not open before it does.)
        screenNode(screen) { it.text() == screen.getString(R.string.manageDeviceNotLogin) }!!.config[SemanticsActions.OnClick].action!!.invoke()
        await("the two TVs' label, its button off") {
            screenNode(screen) { it.text() == screen.getString(R.string.manageDeviceLogin) && SemanticsProperties.Disabled in it.config }
        }
        assertTrue(app.state()["trustedDevices"].none { it["DeviceId"].asText() in listOf("tv-uno", "tv-dos") })
        shownAlert(R.string.pairing_dialog_magic_login)?.cancel()
        screen.supportFragmentManager.popBackStackImmediate()
        account.findPreference<Preference>("key_devices")!!.performClick()
        await("the phone listed") { screenNode(screen) { it.text() == phone } }
        // "Close session" asks before removing all, and all are removed, the list emptied.
        screenNode(screen) { it.text() == "Sign out on all devices" }!!.config[SemanticsActions.OnClick].action!!.invoke()
        val confirm = await("the remove-all dialog") { ShadowDialog.getLatestDialog()?.takeIf { it !== device && it.isShowing } }
        val buttons = AndroidHost.allViews(confirm.window!!.decorView).filterIsInstance<Button>().filter { it.isShown }
        assertEquals(listOf("CANCEL", "REMOVE"), buttons.map { it.text.toString() }.sorted())
        buttons.first { it.text.toString() == "REMOVE" }.performClick()
        await("the devices removed") { app.state()["trustedDevices"].size() == 0 }
        await("the list emptied") { screenNode(screen) { it.text() == phone } == null }
        screen.supportFragmentManager.popBackStackImmediate()

        account.findPreference<Preference>("key_password")!!.performClick()
        enter("wrong-pass", "OK")
        await("the wrong password's error") { node { "Wrong password. Try again" in it.text() } }
        enter("ana-pass", "OK")
        await("the new password's step") { node { it.text() == NEW_PASSWORD.description } }
        enter("Nueva-Clave9", "OK")
        await("the repeat step") { node { it.text() == CHANGE.description } }
        enter("Nueva-Clave9", "Change")
        await("the new password held") { held() == "Nueva-Clave9" }
        assertEquals("Nueva-Clave9", held())

        // The PIN dialog's reset link opens the PIN reset, which has the stand-in send her the parental PIN's reset mail.
        account.findPreference<Preference>("key_parental_pin")!!.performClick()
        val link = await("the PIN dialog's reset link") { pinDialog(screen)?.view?.findViewById<TextView>(R.id.pay_tv_form_2_error_view) }
        assertEquals(screen.getString(R.string.pin_dialog_reset_link), link.text.toString())
        link.performClick()
        val reset = AndroidHost.nextStartedActivity(application, screen)!!
        assertEquals(ResetPinActivity::class.java.name, reset.component?.className)
        AndroidHost.open(application, reset)
        await("the reset mail") { app.state()["mails"].any { it["kind"].asText() == "resetPin" && it["pinType"].asInt() == 1 } }

        // Changing the enabled parental PIN: the PIN dialog asks for the old one, refused once wrong; the right one
        // opens the new PIN's dialog, and the new PIN typed twice is the one the stand-in holds.
        account.findPreference<Preference>("key_parental_pin")!!.performClick()
        enterPin(screen, "1111")
        await("the wrong PIN's error") { pinDialog(screen)?.view?.findViewById<PayTVTextInputLayout>(R.id.input_layout)?.error }
        assertEquals("1234", app.state()["pins"]["1"].asText())
        enterPin(screen, "1234")
        val form = PayTVFormBinding.bind(await("the new PIN's dialog") { screen.fragment<NewPinDialogFragment>()?.view })
        form.inputLayout2.setText("4826")
        form.inputLayout1.setText("4826")
        form.textView3.performClick()
        await("the new PIN held") { app.state()["pins"]["1"].asText() == "4826" }
    }

    private fun held() = app.state()["password"]?.asText()

    private fun pinDialog(screen: FragmentActivity) = screen.supportFragmentManager.findFragmentByTag("PIN_DIALOG") as DialogFragment?

    /** Types [pin] into the shown PIN dialog and taps its confirm button. */
    private fun enterPin(screen: FragmentActivity, pin: String) {
        val dialog = await("the PIN dialog") { pinDialog(screen)?.view }
        dialog.findViewById<PayTVTextInputLayout>(R.id.input_layout).setText(pin)
        dialog.findViewById<View>(R.id.text_view3_1).performClick()
    }

    /** The shown alert dialog titled [title]. */
    private fun shownAlert(title: Int): AlertDialog? = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .firstOrNull { it.isShowing && application.getString(title) in AndroidHost.shownTexts(it.window!!.decorView) }

    /** The devices screen's add-a-device button tapped, and the code's dialog that it opens while it looks for a TV. */
    private fun codeDialog(screen: FragmentActivity): AlertDialog {
        screenNode(screen) { it.text() == screen.getString(R.string.manageDeviceNotLogin) }!!.config[SemanticsActions.OnClick].action!!.invoke()
        return await("the code's dialog") { shownAlert(R.string.pairing_dialog_magic_login) }
    }

    /** Types [text] into [dialog]'s field and taps its positive button. */
    private fun type(dialog: AlertDialog, text: String) {
        AndroidHost.allViews(dialog.window!!.decorView).filterIsInstance<EditText>().first { it.isShown }.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** The account settings as the menu opens them: its row selected, then the screen's class started. */
    /** Types [text] into the shown dialog's field and taps its [button]. */
    private fun enter(text: String, button: String) {
        val field = await("the dialog's field") { node { SemanticsActions.SetText in it.config } }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        await("the $button button enabled") { node { it.text().equals(button, ignoreCase = true) && SemanticsProperties.Disabled !in it.config } }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun SemanticsNode.text() = config.getOrElse(SemanticsProperties.Text) { emptyList() }.joinToString { it.text }

    /** The first node of the shown dialogs' Compose content that [where] picks. */
    private fun node(where: (SemanticsNode) -> Boolean): SemanticsNode? =
        ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }
            .flatMap { AndroidHost.roots(it) }.flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
            .firstOrNull(where)

    /** The first node of the screen's own Compose content that [where] picks. */
    private fun screenNode(screen: FragmentActivity, where: (SemanticsNode) -> Boolean): SemanticsNode? =
        AndroidHost.roots(screen.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }.firstOrNull(where)


    companion object {
        private lateinit var backend: StandInBackend

        /** The stand-in's own data, with the magic login (adding a device from the devices screen) on at the instance,
         *  its look for a TV polling every 2 s (6 times, as by default) on the phone, and Ana's parental PIN enabled. */
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend.withData { data ->
                val toggles = data.path("instances").path("33").path("keyValues").path("global").path("FEATURE_TOGGLES_BY_DEVICE") as ObjectNode
                toggles.putObject("MAGIC_LOGIN_ENABLED").put("default", true)
                (data.path("instances").path("33").path("keyValues").path("SphAndroid").path("DEFAULTSETTINGS") as ObjectNode).put("MAGIC_LOGIN_POLLING_TIME", 2)
                val ana = data.path("users").first { it.path("user").path("ID").asInt() == 1001 }
                (ana.path("user").path("PinStatus").first { it.path("Type").asInt() == 1 } as ObjectNode).put("Enabled", true).put("FirstUse", false)
            }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}

/** With the phone turned while the change-password dialog shows: the screen comes back with the dialog. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordTurnTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private val backend = StandInBackend()
    private lateinit var app: SignedInApp

    @After
    fun stop() {
        app.close()
        backend.close()
    }

    @Test
    fun theChangePasswordDialogSurvivesATurn() {
        app = AndroidHost.signedInAtSplash(application, backend)
        val screen = openAccountSettings(application, app)
        await("the account settings") { screen.fragment<AccountPreferenceFragment>() }.findPreference<Preference>("key_password")!!.performClick()
        await("the dialog") { screen.fragment<ChangePasswordFragment>() }
        val turned = AndroidHost.lifecycle(screen).recreate().get() as FragmentActivity
        await("the dialog back") { turned.fragment<ChangePasswordFragment>() }
    }
}

/** The account settings as their menu row opens them: the row added to the signed-in menu, then the screen. */
private fun openAccountSettings(application: Application, app: SignedInApp): FragmentActivity {
    val row = (NavigationItemFactory.createMyAccountItem() as PrimaryDrawerItem).subItems
        .filterIsInstance<DrawerItem<*, *>>().first { it.getTarget() == NavigationDestination.MY_ACCOUNT_PREFERENCES }
    app.koin.get<MenuManager>().addItem(row)
    return AndroidHost.open(application, Intent(application, PayTVPreferenceActivity::class.java)) as FragmentActivity
}

private inline fun <reified F> FragmentActivity.fragment(): F? =
    supportFragmentManager.fragments.filterIsInstance<F>().lastOrNull()
