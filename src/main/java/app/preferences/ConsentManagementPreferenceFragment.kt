/*
 * Builds the consent settings screen from an XML preference resource and turns taps on its entries
 * into calls on ConsentViewModel. The view model answers through its state flow, which
 * handleUiState turns into screen actions: opening URLs through the host activity, showing the
 * consent dialog, error dialogs, toggling entry visibility or attaching the activity to
 * SwrveManager. After each state is acted on, showNone is called back on the view model.
 * Navigation events come through a separate observed stream set up in onCreate.
 */
package app.preferences

import app.alert.AlertHelper
import app.channel3.handleNavigationUiState
import app.config.ConfigFacade
import app.consent4.ConsentDialogLauncher
import app.format.LambdaObserver
import app.preferences.activities.PayTVPreferenceActivityInterface
import app.preferences.viewmodels.ConsentViewModel
import app.preferences.viewmodels.ConsentViewModel.UiState
import app.resources.getString as localizedString
import app.swrve.SwrveManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.preference.Preference
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.inject
import util.log.PayTvLog
import kotlinx.coroutines.launch
import com.melvero.mca.go.R

class ConsentManagementPreferenceFragment : BasePreferenceFragment() {

    /**
     * Resolved lazily through Koin and scoped to this fragment, so the same ConsentViewModel
     * instance serves click handlers, state collection and navigation events.
     */
    private val viewModel by viewModel<ConsentViewModel>()
    private val swrveManager: SwrveManager by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Navigation events are observed with the fragment as lifecycle owner, and only when the
        // host is an AppCompatActivity; any other host gets no navigation handling.
        addPreferencesFromResource(R.xml.fragment_consent_management)
        (activity as? AppCompatActivity)?.let { appCompatActivity ->
            viewModel.navigationEvents().observe(this, LambdaObserver { appCompatActivity.handleNavigationUiState(it) })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPrivacyPoliciesCategory()
        setupUserCentricsCategory()
        setupTransparencyCategory()
        setupMinorsProtectionCategory()
        setupImpressumCategory()
        // Collection starts each time the view reaches STARTED and stops below it, so states are
        // handled only while the screen is visible; the job is cancelled with the view lifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect(::handleUiState)
            }
        }
    }

    /**
     * The branches that open URLs cast the activity without a null check, so the host must
     * implement PayTVPreferenceActivityInterface or those states throw.
     */
    private fun handleUiState(uiState: UiState) {
        when (uiState) {
            is UiState.PrivacyPolicies -> {
                (activity as PayTVPreferenceActivityInterface)
                    .onLoadUrlWithHeader(
                        url = ConfigFacade.getPrivacyPoliciesUrl(),
                        header = localizedString(R.string.preference_category_consent_privacy_policies))
            }

            is UiState.Consents -> {
                // The consents entry is set up only when this state arrives, not in onViewCreated,
                // and it is made visible at that point.
                setupConsentsCategory()
            }

            is UiState.UserCentrics -> {
                // With the fragment detached, context is null and the dialog is skipped; the
                // user's selection flows back into the view model.
                context?.let { context ->
                    ConsentDialogLauncher(
                        context = context,
                        listener = { selection ->
                            viewModel.onConsentsSelectedByUser(
                                consents = selection
                            )
                        }
                    ).show()
                }
            }

            is UiState.Transparency -> {
                (activity as PayTVPreferenceActivityInterface)
                    .onLoadUrlWithHeader(
                        url = ConfigFacade.getTransparencyUrl(),
                        header = localizedString(R.string.preference_category_consent_transparency))
            }

            is UiState.MinorProtection -> {
                (activity as PayTVPreferenceActivityInterface)
                    .onLoadUrlWithHeader(
                        url = ConfigFacade.getMinorsProtectionUrl(),
                        header = localizedString(R.string.preference_category_consent_minors_protection))
            }

            is UiState.Impressium -> {
                (activity as PayTVPreferenceActivityInterface)
                    .onLoadUrlWithHeader(
                        url = ConfigFacade.getImpressumUrl(),
                        header = localizedString(R.string.preference_category_consent_impressum))
            }

            is UiState.ComsError -> {
                // The dialog's callback is empty, so dismissing it triggers nothing further.
                activity?.let {
                    AlertHelper.showSimpleCallbackDialog(it) {}
                }
            }

            is UiState.ComsScreen -> {
                (activity as PayTVPreferenceActivityInterface).onOpenUrl(url = uiState.url)
            }

            is UiState.HideUserCentrics -> {
                // Hide and Show act on the same category key, so the view model controls whether
                // the whole user-centrics group appears.
                findPreference<Preference>("key_consent_user_centrics_category")?.apply {
                    isVisible = false
                }
            }

            is UiState.ShowUserCentrics -> {
                findPreference<Preference>("key_consent_user_centrics_category")?.apply {
                    isVisible = true
                }
            }

            // Matched by equality, unlike the is checks above, so this state is a single object
            // rather than a class.
            UiState.SwrveConsents -> {
                activity?.let { activity -> swrveManager.attachActivity(activity) }
            }

            else -> {
                // States not listed here are only logged.
                PayTvLog.i("Unknown state: $uiState")
            }
        }
        // Runs after every branch, including the logged unknown case.
        viewModel.showNone()
    }

    /**
     * Each setup method follows one pattern: uppercase the category title, then route the entry's
     * click to one view model call. A missing key is skipped by the safe call instead of failing.
     */
    private fun setupPrivacyPoliciesCategory() {
        findPreference<Preference>(
            "key_consent_privacy_policies_category"
        )?.title = localizedString(R.string.preference_category_consent_privacy_policies).uppercase()

        findPreference<Preference>(
            "key_consent_privacy_policies"
        )?.apply {
            // Returning true marks the click as handled, so the preference does no default
            // handling of its own.
            setOnPreferenceClickListener {
                viewModel.showPrivacyPolicies()
                true
            }
        }
    }

    private fun setupUserCentricsCategory() {
        findPreference<Preference>(
            "key_consent_user_centrics_category"
        )?.title = localizedString(R.string.preference_category_consent_user_centrics).uppercase()

        findPreference<Preference>(
            "key_consent_user_centrics"
        )?.apply {
            setOnPreferenceClickListener {
                viewModel.showUserCentrics()
                true
            }
        }
    }

    private fun setupTransparencyCategory() {
        findPreference<Preference>(
            "key_consent_transparency_category"
        )?.title = localizedString(R.string.preference_category_consent_transparency).uppercase()

        findPreference<Preference>(
            "key_consent_transparency"
        )?.apply {
            setOnPreferenceClickListener {
                viewModel.showTransparency()
                true
            }
        }
    }

    /**
     * Unlike the other setup methods, this one also forces the category visible, because it runs
     * only in response to a view model state.
     */
    private fun setupConsentsCategory() {
        findPreference<Preference>(
            "key_consent_consents_category"
        )?.apply {
            isVisible = true
            title = localizedString(R.string.preference_category_consents).uppercase()
        }

        findPreference<Preference>(
            "key_consent_consents"
        )?.apply {
            setOnPreferenceClickListener {
                viewModel.onConsentsClicked()
                true
            }
        }
    }

    private fun setupMinorsProtectionCategory() {
        findPreference<Preference>(
            "key_consent_minors_protection_category"
        )?.title = localizedString(R.string.preference_category_consent_minors_protection).uppercase()

        findPreference<Preference>(
            "key_consent_minors_protection"
        )?.apply {
            setOnPreferenceClickListener {
                viewModel.showMinorProtection()
                true
            }
        }
    }

    private fun setupImpressumCategory() {
        findPreference<Preference>(
            "key_consent_impressum_category"
        )?.title = localizedString(R.string.preference_category_consent_impressum).uppercase()

        findPreference<Preference>(
            "key_consent_impressum"
        )?.apply {
            setOnPreferenceClickListener {
                viewModel.showImpressium()
                true
            }
        }
    }

    companion object {
        /**
         * Takes no arguments, so the fragment starts with no saved state and no bundle.
         */
        fun newInstance() = ConsentManagementPreferenceFragment()
    }
}
