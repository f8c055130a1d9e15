/*
 * Builds the account settings screen from the pref_account XML and turns each row click into
 * navigation, analytics tracking, or a PIN dialog flow. onCreate inflates the hierarchy, then
 * setupPreferences removes the payment, general and devices categories, or wires their click
 * listeners, depending on view model flags. onViewCreated collects the view model's UI state:
 * every emission refreshes the parental PIN summary, and once the home-zone flag is known it sets
 * the network category's visibility and consumes any pending settings deep link. Deep links and
 * row clicks share the same show* methods, so tracking and navigation stay the same whichever way
 * a screen is opened.
 */
package app.preferences

import app.catalog2.DeepLinkParser
import app.catalog2.Event
import app.channel3.setSummary
import app.channel3.setTitle
import app.config2.GvpConfigFacade
import app.inject.BaseActivity
import app.pin.initPinDialogStateObserver
import app.preferences.viewmodels.AccountPreferencesViewModel
import profile.PinAction
import profile.ProfileMenuItem
import app.resources.getString as localizedString
import app.security.launchAndCollect
import app.ui.links.PinFlowController
import app.ui.links.WebLinkHandler
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.analytics.ConfigurationOption
import com.melvero.mca.gvpclient.model.isEnabled
import com.melvero.mca.gvpclient.model.isFirstUse
import com.melvero.mca.gvpclient.model.type.PinType
import org.koin.androidx.viewmodel.ext.android.viewModel
import util.log.PayTvLog
import com.melvero.mca.go.R

class AccountPreferenceFragment : BasePreferenceFragment() {
    /**
     * Held across the lifecycle so that setup, onResume and the state collector all act on the
     * same network category row; it stays null if the XML has no such key.
     */
    private var networkCategory: Preference? = null
    private val viewModel by viewModel<AccountPreferencesViewModel>()

    private fun setupPreferences() {
        networkCategory = findPreference("key_net_connection_category")

        // The general row is kept only when the Dolby Digital Plus use case is available, and
        // otherwise its whole category is removed. handleDeeplink checks the same condition, so a
        // deep link cannot open a screen whose row is missing.
        if (viewModel.dolbyDigitalPlusCanBeActivatedUseCase.isAvailable()) {
            addPreferenceListener("key_general") { onGeneralClicked(it) }
        } else {
            val generalCategory = findPreference<Preference>("key_general_category")
            if (generalCategory != null) {
                preferenceScreen.removePreference(generalCategory)
            }
        }

        addPreferenceListener("key_parental_pin") { onParentalPinClicked(it) }
        addPreferenceListener("key_purchase_pin") { onPurchasePinClicked(it) }
        addPreferenceListener("key_password") { onPasswordClicked(it) }


        val paymentMethodCategory = findPreference<Preference>("key_payment_method_category")

        if (viewModel.isPaymentEnabled()) {
            paymentMethodCategory.setTitle(localizedString(R.string.profile_title))
            findPreference<Preference>("key_payment_method_summary").setSummary(
                localizedString(R.string.profile_menu_manage_payment_method_explain)
            )
            (findPreference<Preference>("key_payment_method")).setTitle(localizedString(R.string.profile_menu_manage_payment_method_title))

            addPreferenceListener("key_payment_method") { onPaymentMethodClicked(it) }
        } else {
            if (paymentMethodCategory != null) {
                preferenceScreen.removePreference(paymentMethodCategory)
            }
        }

        if (viewModel.isDeviceManagementFromMenuEnabled()) {
            val deviceCategory = findPreference<Preference>("key_devices_category")
            if (deviceCategory != null) {
                preferenceScreen.removePreference(deviceCategory)
            }
        } else {
            addPreferenceListener("key_devices") { onDevicesClicked(it) }
        }

        // The network category starts hidden and is shown only after the state flow reports a
        // non-null home-zone flag in onViewCreated.
        networkCategory?.isVisible = false

        addPreferenceListener("key_home_zone_management") { onHomeZoneClicked(it) }

        addPreferenceListener("key_interested_areas") { onInterestedAreasClicked(it) }

        addPreferenceListener("key_about") { onAboutClicked(it) }
        addPreferenceListener("key_player") { onPlayerClicked(it) }
    }

    private fun onGeneralClicked(preference: Preference): Boolean {
        showGeneralSettings()
        return false
    }

    private fun onInterestedAreasClicked(preference: Preference): Boolean {
        showInterestedAreas()
        return false
    }

    private fun onAboutClicked(preference: Preference): Boolean {
        showAbout()
        return false
    }

    private fun onPlayerClicked(preference: Preference): Boolean {
        showPlayerQuality()
        return false
    }

    private fun onParentalPinClicked(preference: Preference): Boolean {
        showChangeParentalPin()
        return false
    }

    private fun onPurchasePinClicked(preference: Preference): Boolean {
        showChangePurchasePin()
        return false
    }

    private fun onPasswordClicked(preference: Preference): Boolean {
        showChangePassword()
        return false
    }

    private fun onPaymentMethodClicked(preference: Preference): Boolean {
        trackConfigurationOption(ConfigurationOption.PAYMENT_METHODS)
        listener.openPaymentMethod(viewModel.urlPaymentMethod())
        return false
    }

    private fun onDevicesClicked(preference: Preference): Boolean {
        showManageDevices()
        return false
    }

    private fun onHomeZoneClicked(preference: Preference): Boolean {
        showHomeZoneManagement()
        return false
    }

    private fun handlePinResult(pinAndNewPinDialogsResult: PinAction) {
        PayTvLog.getInstance() += pinAndNewPinDialogsResult.toString()
        handlePinDialogResult(pinAndNewPinDialogsResult)
    }

    /**
     * Does nothing until both the preference and the user exist. Shows "change" only when the
     * parental PIN is past first use and enabled. A user who is enabled but still at first use
     * gets "create", and so does one who is not enabled at all.
     */
    private fun updateParentalPinSummary(user: User?) {
        PayTvLog.getInstance() += "updateParentalPinSummary"
        val parentalPinPreference = findPreference<Preference>("key_parental_pin")
        if (parentalPinPreference != null && user != null) {
            val shouldShowPinIsEnabled = !user.isFirstUse(PinType.PARENTALCONTROL) && user.isEnabled(PinType.PARENTALCONTROL)
            if (shouldShowPinIsEnabled) {
                parentalPinPreference.setSummary(R.string.parental_pin_change_pin)
            } else {
                parentalPinPreference.setSummary(R.string.parental_pin_create_pin)
            }
        }
    }

    /**
     * Runs on each state emission that carries a home-zone flag. Only a non-null current URI is
     * handled, and the parser session is reset before the URI is dispatched.
     */
    private fun handlePendingDeeplink(homeZoneSectionMustBeVisible: Boolean) {
        PayTvLog.getInstance() += "handlePendingDeeplink()"
        val deeplinkParser = DeepLinkParser
        val deeplinkUri = deeplinkParser.getCurrentUri()
        if (deeplinkUri != null) {
            deeplinkParser.resetSession()
            handleDeeplink(deeplinkUri, homeZoneSectionMustBeVisible)
        }
    }

    private fun handleDeeplink(deeplinkUri: Uri, homeZoneSectionMustBeVisible: Boolean) {
        PayTvLog.getInstance() += "handleDeeplink($deeplinkUri)"
        // The parsed Event picks the target screen. Empty and Failure are gated by the same
        // conditions that decide whether the home-zone and general rows are visible. Any other
        // value is ignored.
        val screen = DeepLinkParser.parseSettingsSection(deeplinkUri)
        when (screen) {
            Event.Hidden -> showChangeParentalPin()
            Event.Shown -> showChangePurchasePin()
            Event.Dismissed -> showChangePassword()
            Event.Cancelled -> showManageDevices()
            Event.Paused -> showInterestedAreas()
            Event.Pending -> showPlayerQuality()
            Event.Empty -> if (homeZoneSectionMustBeVisible) {
                showHomeZoneManagement()
            }
            Event.Failure -> if (viewModel.dolbyDigitalPlusCanBeActivatedUseCase.isAvailable()) {
                showGeneralSettings()
            }
            Event.Collapsed -> showAbout()
            else -> {}
        }
    }

    /**
     * Entered triggers refresh so the parental PIN summary can change once the view model
     * publishes the updated user. Submit shows the unexpected-error message, and every other
     * result is only logged.
     */
    private fun handlePinDialogResult(result: PinAction) {
        PayTvLog.getInstance() += "$result"
        when (result) {
            is PinAction.Entered -> refresh()
            is PinAction.Submit -> showMessageRes(R.string.error_unexpected, true)
            else -> {}
        }
    }

    /**
     * Public so the user data can be reloaded from outside this class as well as after a
     * successful PIN entry.
     */
    fun refresh() {
        viewModel.updateUser()
    }

    private fun showAbout() {
        trackConfigurationOption(ConfigurationOption.ABOUT)
        listener.openAbout()
    }

    private fun showChangePassword() {
        trackConfigurationOption(ConfigurationOption.CHANGE_PASSWORD)
        // Without an attached activity, nothing opens, but the analytics event above has already
        // been sent. The config flag chooses between the website and the in-app change-password
        // dialog.
        if (activity != null) {
            if (GvpConfigFacade.isPasswordChangedOnWeb) {
                WebLinkHandler(activity).openWebsite()
            } else {
                ChangePasswordFragment.create().show(parentFragmentManager, "")
            }
        }
    }

    private fun showGeneralSettings() {
        PayTvLog.getInstance() += "showGeneralSettings()"
        listener.openGeneralSettings()
    }

    private fun showHomeZoneManagement() {
        trackConfigurationOption(ConfigurationOption.HOME_ZONE_MANAGEMENT)
        listener.openHomeZone()
    }

    private fun showManageDevices() {
        trackConfigurationOption(ConfigurationOption.MANAGE_DEVICES)
        listener.openManageDevices()
    }

    private fun showInterestedAreas() {
        trackConfigurationOption(ConfigurationOption.INTERESTED_AREAS)
        listener.openInterestedAreas()
    }

    private fun showChangeParentalPin() {
        trackConfigurationOption(ConfigurationOption.PARENTAL_CONTROL_CHANGE_PARENTAL_PIN)

        // The view model drives the parental PIN dialog and hands each result back through
        // handlePinResult, which logs it and passes it on to handlePinDialogResult.
        viewModel.initPinDialog { pinAndNewPinDialogsResult ->
            handlePinResult(pinAndNewPinDialogsResult)
        }
    }

    private fun showPlayerQuality() {
        trackConfigurationOption(ConfigurationOption.PLAYER_QUALITY)
        listener.openPlayerQuality()
    }

    private fun showChangePurchasePin() {
        trackConfigurationOption(ConfigurationOption.CHANGE_PURCHASE_PIN)

        // The activity is cast to BaseActivity and may be null when the fragment is detached.
        PinFlowController(activity as BaseActivity?, this).load()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MAIN option is tracked once per fragment creation, before any row interaction.
        trackConfigurationOption(ConfigurationOption.MAIN)
        // The XML must be inflated before setupPreferences, because every findPreference lookup
        // there would otherwise return null and no listeners would be attached.
        addPreferencesFromResource(R.xml.pref_account)

        setupPreferences()
    }

    override fun onResume() {
        PayTvLog.getInstance() += "onResume()"
        super.onResume()

        // This runs on every resume, so the network category is re-enabled even if something
        // disabled it while the fragment was paused.
        networkCategory?.isEnabled = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observes the view model's PIN dialog state for the account menu item, which lets the
        // dialog started in showChangeParentalPin appear against this activity.
        this.initPinDialogStateObserver(activity, viewModel, ProfileMenuItem.ACCOUNT)

        launchAndCollect(
            flow = viewModel.uiStateFlow,
            body = { state ->
                updateParentalPinSummary(state.user)
                state.homeZoneSectionMustBeVisible?.also {
                    // A null home-zone flag means the state is not known yet, so visibility and
                    // deep-link handling wait for the first emission that carries a value.
                    networkCategory?.isVisible = it
                    handlePendingDeeplink(it)
                }
            }
        )
    }

    companion object {
        /**
         * Factory that returns a new fragment with no arguments; all configuration comes from the
         * view model and the preference XML.
         */
        fun create(): AccountPreferenceFragment {
            return AccountPreferenceFragment()
        }
    }
}
