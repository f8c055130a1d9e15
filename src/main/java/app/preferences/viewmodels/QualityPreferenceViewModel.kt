/*
 * Exposes the network warning and bandwidth-limit settings as a read-only state flow for a
 * preferences screen. On creation, one coroutine reads both settings and replaces the all-false
 * starting state in a single copy. The two update methods each write one setting through its
 * switch on the IO dispatcher.
 */
package app.preferences.viewmodels

import app.viewmodel2.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import settings.network.BandwidthLimitSetting
import settings.network.BandwidthLimitSwitch
import settings.network.WarningSetting
import settings.network.WarningSwitch

class QualityPreferenceViewModel(
    private val getOn3GNetworkWarningEnabledUseCase: WarningSetting,
    private val getOn3GNetworkBandwidthLimitEnabledUseCase: BandwidthLimitSetting,
    private val updateOn3GNetworkWarningEnabledUseCase: WarningSwitch,
    private val updateOn3GNetworkBandwidthLimitEnabledUseCase: BandwidthLimitSwitch
) : BaseViewModel() {

    /**
     * Both flags start false, so collectors see them off until the init coroutine has read the
     * stored values.
     */
    private val uiState = MutableStateFlow(
        QualityPreferenceUiState(
            warningEnabled = false,
            bandwidthLimitatedEnabled = false
        )
    )
    val uiStateFlow = uiState.asStateFlow()

    init {
        launch {
            // Both reads finish before the single assignment, so this step never publishes one
            // flag loaded and the other still at its default.
            uiState.value = uiState.value.copy(
                warningEnabled = getOn3GNetworkWarningEnabledUseCase.isWarningEnabled(),
                bandwidthLimitatedEnabled = getOn3GNetworkBandwidthLimitEnabledUseCase.isBandwidthLimitEnabled()
            )
        }
    }

    fun updateBandwidthLimitatedEnabled(enabled: Boolean) = launch {
        // The settings write runs on the IO dispatcher instead of the launching coroutine's
        // context.
        withContext(Dispatchers.IO) {
            updateOn3GNetworkBandwidthLimitEnabledUseCase.setBandwidthLimitEnabled(enabled)
        }
    }

    fun updateWarningEnabled(enabled: Boolean) = launch {
        withContext(Dispatchers.IO) {
            updateOn3GNetworkWarningEnabledUseCase.setWarningEnabled(enabled)
        }
    }
}
