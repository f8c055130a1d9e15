/*
 * Fills the About settings screen defined by the about_showcase preference resource. onCreate
 * writes the values known at that point once: device ID, device name, connection ID and Android
 * version. The network type, user mail, device model and open-source link visibility come from the
 * view model's UI state flow, which is collected once the view exists. onResume asks the view
 * model to start observing the connection type. Clicks on the privacy-policy and open-source
 * entries are passed to the hosting activity, which must implement
 * PayTVPreferenceActivityInterface.
 */
package app.preferences

import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import app.preferences.activities.PayTVPreferenceActivityInterface
import app.preferences.viewmodels.AboutPreferenceViewModel
import app.preferences.viewmodels.AppInfoUiState
import app.resources.getStringWithParams
import app.security.launchAndCollect
import connection.ConnectionIdGetter
import deviceinfo.BuildInfo
import org.koin.androidx.viewmodel.ext.android.viewModel
import util.log.PayTvLog
import com.melvero.mca.go.R

class AboutPreferenceFragment : BasePreferenceFragment() {

    private val viewModel: AboutPreferenceViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Preferences must be added before populateSummaries runs, because findPreference returns
        // null until then and every summary write would be skipped by the safe calls.
        addPreferencesFromResource(R.xml.about_showcase)
        populateSummaries()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only the first one.
        viewModel.startConnectionTypeObserver()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        launchAndCollect(viewModel.uiStateFlow) { state ->
            state.connectionType?.let(::setNetworkType)
            bindAboutData(state.userMailDeviceAndTermsData)
        }
    }

    private fun bindAboutData(aboutUiData: AppInfoUiState) {
        PayTvLog.payload(
            "AboutPreferenceFragment.bindAboutData() -> ${aboutUiData.userMail}, " +
                "${aboutUiData.deviceModel}, ${aboutUiData.showOpenSourceLink}"
        )
        val userPreference = findPreference<Preference>("key_user")
        // If userMail is null, the summary falls back to the localized unknown-user string.
        userPreference?.summary = aboutUiData.userMail ?: getStringWithParams(R.string.voot_unknown_user)
        val modelPreference = findPreference<Preference>("key_model")
        modelPreference?.summary = aboutUiData.deviceModel
        val openSourcePreference = findPreference<Preference>("key_open_source_policy")
        if (openSourcePreference != null) {
            openSourcePreference.isVisible = aboutUiData.showOpenSourceLink
            // The listener is attached only while the entry is visible. A later state that hides
            // the entry leaves the listener in place, but a hidden preference receives no clicks.
            if (openSourcePreference.isVisible) {
                openSourcePreference.onPreferenceClickListener =
                    Preference.OnPreferenceClickListener { _ ->
                        (activity as PayTVPreferenceActivityInterface).onRefresh()
                        // Returning false reports the click as not handled, so the preference's
                        // default click handling still runs after onRefresh.
                        false
                    }
            }
        }
    }

    private fun setNetworkType(networkType: String) {
        PayTvLog.payload("AboutPreferenceFragment.setNetworkType() -> $networkType")
        val networkPreference = findPreference<Preference>(KEY_NETWORK)
        networkPreference?.summary = networkType
    }

    private fun populateSummaries() {
        PayTvLog.function("AboutPreferenceFragment.populateSummaries()")
        val deviceIdPreference = findPreference<Preference>("key_device_id")
        deviceIdPreference?.summary = viewModel.deviceId()
        val appVersionPreference = findPreference<Preference>("key_app_version")
        appVersionPreference?.summary = "Nimbus VIDEO CO 25.07.100.634.0"
        val deviceNamePreference = findPreference<Preference>("key_device_name")
        deviceNamePreference?.summary = viewModel.deviceDesc()
        val ipPreference = findPreference<Preference>("key_ip")
        // The connection ID is read from the scope once, during onCreate, and is not refreshed
        // afterwards.
        ipPreference?.summary = scope.get<ConnectionIdGetter>().getConnectionId()
        val soPreference = findPreference<Preference>("key_so")
        soPreference?.summary = BuildInfo.androidVersion
        // Hide the privacy policy entry when consent management supplies its own policy URL
        if (viewModel.isConsentManagementEnabled() && viewModel.consentManagementPrivacyPolicyURL().isNotEmpty()) {
            val privacyPreference = findPreference<Preference>("key_privacy_policy")
            privacyPreference?.isVisible = false
        }
        // The click listener is set whether or not the entry was hidden above; a hidden entry
        // simply never receives the click.
        val privacyPolicyPreference = findPreference<Preference>("key_privacy_policy")
        privacyPolicyPreference?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { _ ->
                (activity as PayTVPreferenceActivityInterface).onPrivacyPolicySelected()
                false
            }
    }

    companion object Factory {
        fun create(): AboutPreferenceFragment = AboutPreferenceFragment()

        private const val KEY_NETWORK = "key_network"
    }
}
