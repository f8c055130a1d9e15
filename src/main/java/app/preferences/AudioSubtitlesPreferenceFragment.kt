/*
 * Bottom sheet that shows audio and subtitle language lists plus four on/off settings, and passes
 * the user's choices to its view model. After the view is created it collects the view model's UI
 * state, and each emitted state rebuilds both language adapters and re-applies every switch. A
 * language tap highlights the tapped item by its ISO 639-2 code and then reports it. Switch
 * changes are reported through listeners that are attached only after the stored value is applied.
 * Apart from the current adapters, the fragment keeps no settings of its own; what it shows comes
 * from the view model's state.
 */
package app.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.channel3.setVisibleOrGone
import app.preferences.viewmodels.AudioSubtitlesPreferenceViewModel
import app.preferences.viewmodels.AudioSubtitlesUiPreferencesState
import app.security.launchAndCollect
import app.ui.binding.PreferencesAudioSubtitlesBinding
import app.ui.grid.BaseBindingBottomSheet
import language.LanguageBean
import language2.LanguageAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel
import util.log.PayTvLog

class AudioSubtitlesPreferenceFragment : BaseBindingBottomSheet<PreferencesAudioSubtitlesBinding>() {
    private val viewModelLazy: AudioSubtitlesPreferenceViewModel by viewModel()
    private val viewModel get() = viewModelLazy
    /**
     * Replaced on every rendered state; the click lambdas read these fields when a tap happens, so
     * they act on the adapter the recycler currently shows.
     */
    private lateinit var audiosAdapter: LanguageAdapter
    private lateinit var subtitlesAdapter: LanguageAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        PayTvLog.v("")
        val binding = PreferencesAudioSubtitlesBinding.inflate(layoutInflater)
        return onCreateViewBinding(binding)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every emission goes to renderState, so the whole screen is redrawn from the latest state
        // rather than patched piece by piece.
        launchAndCollect(viewModel.observeUiState()) { renderState(it) }
    }

    private fun renderState(state: AudioSubtitlesUiPreferencesState?) {
        // A null state draws nothing and leaves whatever was shown before on screen.
        state?.let {
            bindAudios(it.audiosBeans, it.audioSelected)
            bindSubtitles(it.subtitlesBeans, it.subtitleSelected)
            bindAudioDescriptionSwitch(
                isAudioDescriptionEnabled = it.isAudioDescriptionEnabled,
                isUserSettingAudioDescription = it.isUserPreferenceAudioDescriptionEnabled
            )
            bindClearSpeechSwitch(
                isClearSpeechEnabled = it.isClearSpeechEnabled,
                isUserSettingClearSpeechEnabled = it.isUserPreferenceClearSpeechEnabled
            )
            bindBingeWatchingSwitch(
                isBingeWatchingAutoPlayEnabled = it.isBingeWatchingAutoPlayEnabled,
                isUserPreferenceBingeWatchingAutoPlayEnabled = it.isUserPreferenceBingeWatchingAutoPlayEnabled
            )
            bindHomeAutoPlaySwitch(
                isHomeAutoPlayEnabled = it.isHomeAutoPlayEnabled,
                isUserSettingHomeAutoplayEnabled = it.isUserSettingHomeAutoPlayEnabled
            )
        }
    }

    private fun bindAudioDescriptionSwitch(
        isAudioDescriptionEnabled: Boolean,
        isUserSettingAudioDescription: Boolean
    ) {
        bindSwitch(
            group = binding.groupSwitchAudioDescription,
            switchView = binding.switchAudioDescription,
            isViewEnabled = isAudioDescriptionEnabled,
            isPreferenceEnabled = isUserSettingAudioDescription
        ) {
            viewModel.onUserSettingAudioDescriptionSelected(it)
        }
    }

    private fun bindAudios(audiosBeans: List<LanguageBean>, audioSelected: LanguageBean) {
        // A fresh adapter for each state; a tap first moves the highlight locally and then reports
        // the chosen audio language to the view model.
        audiosAdapter = LanguageAdapter(audiosBeans) { selectedLanguage ->
            audiosAdapter.selectIsoCode(selectedLanguage.iso639_2)
            viewModel.onAudioSelected(selectedLanguage)
        }
        setupRecycler(
            recycler = binding.recyclerAudios,
            languageAdapter = audiosAdapter,
            languageBeanSelected = audioSelected
        )
    }

    private fun bindBingeWatchingSwitch(
        isBingeWatchingAutoPlayEnabled: Boolean,
        isUserPreferenceBingeWatchingAutoPlayEnabled: Boolean
    ) {
        bindSwitch(
            group = binding.groupSwitchBingeWatchingAutoPlay,
            switchView = binding.switchBingeWatchingAutoPlay,
            isViewEnabled = isBingeWatchingAutoPlayEnabled,
            isPreferenceEnabled = isUserPreferenceBingeWatchingAutoPlayEnabled
        ) {
            viewModel.onUserPreferenceBingeWatchingAutoPlaySelected(it)
        }
    }

    private fun bindClearSpeechSwitch(
        isClearSpeechEnabled: Boolean,
        isUserSettingClearSpeechEnabled: Boolean
    ) {
        bindSwitch(
            group = binding.groupSwitchClearSpeech,
            switchView = binding.switchClearSpeech,
            isViewEnabled = isClearSpeechEnabled,
            isPreferenceEnabled = isUserSettingClearSpeechEnabled
        ) {
            viewModel.onUserSettingClearSpeechSelected(it)
        }
    }

    private fun bindHomeAutoPlaySwitch(
        isHomeAutoPlayEnabled: Boolean,
        isUserSettingHomeAutoplayEnabled: Boolean
    ) {
        bindSwitch(
            group = binding.groupSwitchHomeAutoPlay,
            switchView = binding.switchHomeAutoPlay,
            isViewEnabled = isHomeAutoPlayEnabled,
            isPreferenceEnabled = isUserSettingHomeAutoplayEnabled
        ) {
            viewModel.onUserSettingHomeAutoPlaySelected(it)
        }
    }

    private fun bindSubtitles(subtitlesBeans: List<LanguageBean>, subtitleSelected: LanguageBean) {
        // Same pattern as bindAudios: a fresh adapter whose tap highlights by ISO 639-2 code, then
        // reports the subtitle choice.
        subtitlesAdapter = LanguageAdapter(subtitlesBeans) { selectedLanguage ->
            subtitlesAdapter.selectIsoCode(selectedLanguage.iso639_2)
            viewModel.onSubtitleSelected(selectedLanguage)
        }
        setupRecycler(
            recycler = binding.recyclerSubtitles,
            languageAdapter = subtitlesAdapter,
            languageBeanSelected = subtitleSelected
        )
    }

    /**
     * Shared by all four switches: isViewEnabled decides whether the row group is shown at all,
     * and isPreferenceEnabled is the stored on/off value. For example, (false, true) hides the row
     * and leaves the switch untouched, while (true, false) shows the row with the switch
     * unchecked.
     */
    private fun bindSwitch(
        group: Group,
        switchView: SwitchCompat,
        isViewEnabled: Boolean,
        isPreferenceEnabled: Boolean,
        onChecked: (Boolean) -> Unit
    ) {
        group.setVisibleOrGone(isViewEnabled)
        if (isViewEnabled) {
            // Set while no listener is attached, so this programmatic change is not reported as
            // a user choice.
            switchView.setOnCheckedChangeListener(null)
            switchView.isChecked = isPreferenceEnabled
            switchView.setOnCheckedChangeListener { _, isChecked -> onChecked(isChecked) }
        }
    }

    private fun setupRecycler(
        recycler: RecyclerView,
        languageAdapter: LanguageAdapter,
        languageBeanSelected: LanguageBean
    ) {
        // A new layout manager and adapter are set on each render, so the list always reflects the
        // beans of the latest state.
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.isNestedScrollingEnabled = true
        recycler.adapter = languageAdapter
        // Applied after the adapter is attached so the saved choice is highlighted; matching is by
        // iso639_2 code only.
        languageAdapter.selectIsoCode(languageBeanSelected.iso639_2)
    }

    /**
     * Creates the sheet with no arguments; all of its content comes from the view model state.
     */
    companion object {
        fun newInstance(): AudioSubtitlesPreferenceFragment {
            return AudioSubtitlesPreferenceFragment()
        }
    }
}
