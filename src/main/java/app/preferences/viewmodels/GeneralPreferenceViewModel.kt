/*
 * Backs the general preferences screen. Construction sends an analytics access event and starts
 * collecting the stored Dolby setting into state, so the screen follows the stored value rather
 * than the click. A click writes the new value through the set use case, then sends an enabled or
 * disabled message on a channel exposed as events. State is a StateFlow that keeps the latest
 * value, while each event is one-shot and reaches a single collector.
 */
package app.preferences.viewmodels

import analytics.browse.AnalyticsTracker
import androidx.lifecycle.viewModelScope
import app.viewmodel2.BaseViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import settings.GetUserSettingDolbyEnabledUseCase
import settings.SetDolbyEnabledUseCase
import util.log.PayTvLog

class GeneralPreferenceViewModel
constructor(
        private val getUserSettingDolbyEnabledUseCase: GetUserSettingDolbyEnabledUseCase,
        private val setUserSettingDolbyEnabledEnabledUseCase: SetDolbyEnabledUseCase
) : BaseViewModel() {

    private val mutableState = MutableStateFlow(GeneralPreferenceUiState())

    val state: StateFlow<GeneralPreferenceUiState> = mutableState.asStateFlow()

    // A default Channel is a rendezvous channel: send suspends until a collector receives, so
    // messages wait for the UI instead of being dropped.
    private val eventChannel = Channel<DolbyMessage>()
    val events: Flow<DolbyMessage> = eventChannel.receiveAsFlow()

    init {
        AnalyticsTracker.sendGeneralSettingsAccess()

        viewModelScope.launch {
            getUserSettingDolbyEnabledUseCase.observeDolbyEnabled().collect {
                PayTvLog.d("isDolbyEnabled: $it")
                mutableState.update { state -> state.copy(isDolbyEnabled = it) }
            }
        }
    }

    fun onDolbyEnabledClicked(isDolbyEnabled: Boolean) {
        PayTvLog.d("setDolbyEnabled: $isDolbyEnabled")
        viewModelScope.launch {
            AnalyticsTracker.sendDolbyChanged(isDolbyEnabled)

            setUserSettingDolbyEnabledEnabledUseCase(isDolbyEnabled)

            // Sent only after the setting call returns; if that call throws, no message goes out.
            eventChannel.send(mapToDolbyMessage(isDolbyEnabled))
        }
    }

    private fun mapToDolbyMessage(isDolbyEnabled: Boolean) =
            when (isDolbyEnabled) {
                true -> DolbyMessage.ShowDolbyEnabledMessage
                false -> DolbyMessage.ShowDolbyDisabledMessage
            }
}
