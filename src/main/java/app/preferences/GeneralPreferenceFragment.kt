/*
 * Shows a bottom sheet with a single switch for the Dolby setting. A tap sends the switch's new
 * checked state to the view model. The view model's state flow then sets the switch from
 * isDolbyEnabled, and its event flow triggers one-off on or off messages. Both collectors start in
 * onViewCreated, after the binding exists, because both write to it.
 */
package app.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.ui.graphics.toArgb
import app.preferences.viewmodels.DolbyMessage
import app.preferences.viewmodels.GeneralPreferenceUiState
import app.preferences.viewmodels.GeneralPreferenceViewModel
import app.security.launchAndCollect
import app.theme.graphene.GraphenePalette
import app.ui.binding.SettingsScrollBinding
import app.ui.grid.BaseBindingBottomSheet
import org.koin.androidx.viewmodel.ext.android.viewModel
import util.log.PayTvLog
import com.melvero.mca.go.R

class GeneralPreferenceFragment : BaseBindingBottomSheet<SettingsScrollBinding>() {

    private val viewModel: GeneralPreferenceViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This inflates with the fragment's own layoutInflater and no parent. The base class keeps
        // the binding that backs later uses of binding.
        val localBinding = SettingsScrollBinding.inflate(layoutInflater)
        return onCreateViewBinding(localBinding)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PayTvLog.function("GeneralPreferenceFragment.onViewCreated()")
        setupViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        PayTvLog.function("GeneralPreferenceFragment.observeViewModel()")
        launchAndCollect(viewModel.state, body = ::renderState)
        launchAndCollect(viewModel.events, body = ::showEventMessage)
    }

    private fun renderState(state: GeneralPreferenceUiState) {
        PayTvLog.payload("GeneralPreferenceFragment.renderState() -> $state")
        // Setting isChecked here does not fire the click listener, so rendering state never sends
        // a new toggle to the view model.
        binding.switchSettings.isChecked = state.isDolbyEnabled
    }

    private fun showEventMessage(event: DolbyMessage) {
        PayTvLog.payload("GeneralPreferenceFragment.showEventMessage() -> $event")
        // Any event other than ShowDolbyEnabledMessage shows the dolby_off text.
        val messageRes = if (event == DolbyMessage.ShowDolbyEnabledMessage) R.string.dolby_on else R.string.dolby_off
        showMessageRes(messageRes, false)
    }

    private fun setupViews() {
        PayTvLog.function("GeneralPreferenceFragment.setupViews()")
        binding.valueSettings.setTextColor(GraphenePalette.grey1.toArgb())
        binding.descriptionSettings.setTextColor(GraphenePalette.grey1.toArgb())
        binding.tileSettings.setTextColor(GraphenePalette.grey6.toArgb())
        binding.footerSettings.setTextColor(GraphenePalette.grey6.toArgb())

        val toggleSwitch: SwitchCompat = binding.switchSettings
        toggleSwitch.setOnClickListener {
            // By the time the click listener runs, the switch has already toggled. Tapping an
            // unchecked switch therefore sends true.
            viewModel.onDolbyEnabledClicked(toggleSwitch.isChecked)
        }
    }

    companion object Factory {
        fun create(): GeneralPreferenceFragment = GeneralPreferenceFragment()
    }
}
