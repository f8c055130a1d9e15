/*
 * Shows a quality settings screen: it loads an XML preference resource, then adds two check boxes
 * built in code. Each box starts checked and hidden. Once the view model's UI state flow emits,
 * both boxes take their checked state from it and become visible. When the user toggles a box, the
 * new value goes to the matching view model update method. onCreate has to load the resource
 * first, because the init methods add to the screen it creates.
 */
package app.preferences

import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import app.preferences.viewmodels.QualityPreferenceViewModel
import app.resources.getString as localizedString
import app.security.launchAndCollect
import com.melvero.mca.go.common.widgets.textsviews.DecoratorCheckBoxPreference
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.melvero.mca.go.R

class QualityPreferenceFragment : BasePreferenceFragment() {

    private val viewModel: QualityPreferenceViewModel by viewModel()
    private lateinit var checkBoxWarningPreference: DecoratorCheckBoxPreference
    private lateinit var checkBoxBandwidthPreference: DecoratorCheckBoxPreference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences_quality)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both init calls must come before launchAndCollect, because the collector reads the
        // lateinit fields and would throw if they were not yet assigned.
        initWarningPreference()
        initBandwidthPreference()
        launchAndCollect(viewModel.uiStateFlow) { viewState ->
            checkBoxWarningPreference.isChecked = viewState.warningEnabled
            // Each emission sets visible again, which does no harm and ends the hidden state set
            // in the init methods.
            checkBoxWarningPreference.isVisible = true
            checkBoxBandwidthPreference.isChecked = viewState.bandwidthLimitatedEnabled
            checkBoxBandwidthPreference.isVisible = true
        }
    }

    private fun initWarningPreference() {
        checkBoxWarningPreference = DecoratorCheckBoxPreference(requireContext()).apply {
            title = localizedString(R.string.preference_quality_warning_title)
            summary = localizedString(R.string.preference_quality_warning_summary)
            // A checked default until the first emission replaces it.
            isChecked = true
        }
        preferenceScreen.addPreference(checkBoxWarningPreference)
        checkBoxWarningPreference.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { _, newValue ->
                viewModel.updateWarningEnabled(newValue as Boolean)
                // Returning true lets the preference keep the new checked state; false would
                // reject the toggle.
                true
            }
        // Hidden until the first view state arrives
        checkBoxWarningPreference.isVisible = false
    }

    private fun initBandwidthPreference() {
        checkBoxBandwidthPreference = DecoratorCheckBoxPreference(requireContext()).apply {
            title = localizedString(R.string.preference_quality_bandwidth_title)
            summary = localizedString(R.string.preference_quality_bandwidth_summary)
            isChecked = true
        }
        preferenceScreen.addPreference(checkBoxBandwidthPreference)
        checkBoxBandwidthPreference.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { _, newValue ->
                viewModel.updateBandwidthLimitatedEnabled(newValue as Boolean)
                // Same contract as the warning listener: accept the change after forwarding it.
                true
            }
        // Hidden until the first view state arrives
        checkBoxBandwidthPreference.isVisible = false
    }

    companion object {
        /**
         * Factory that creates the fragment with no arguments.
         */
        fun newInstance() = QualityPreferenceFragment()
    }
}
