/*
 * Builds the about screen's state and exposes it as one StateFlow: connection type, the local
 * user's email, a device name, and whether the open-source link is shown. On creation, the
 * connection type is set at once and the user and device data load in a coroutine. Connection
 * changes are followed only after startConnectionTypeObserver is called. Every update copies the
 * current state, so fields written by one path are kept by the other.
 */
package app.preferences.viewmodels

import androidx.lifecycle.LifecycleObserver
import app.util.DeviceUtils
import app.viewmodel2.BaseViewModel
import connection.ActiveConnectionGetter
import connection.CurrentConnectionGetter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import user.usecases.GetLocalUserUseCase
import util.log.PayTvLog
import java.util.Locale

class AboutPreferenceViewModel(
    private val getLocalUserUseCase: GetLocalUserUseCase,
    private val manufacturer: String?,
    private val model: String?,
    private val openSourcePolicyUrl: () -> String,
    val deviceId: () -> String,
    val deviceDesc: () -> String,
    val isConsentManagementEnabled: () -> Boolean,
    val consentManagementPrivacyPolicyURL: () -> String,
    private val getConnectionTypeStateUseCase: ActiveConnectionGetter,
    private val getCurrentConnectionTypeUseCase: CurrentConnectionGetter
) : BaseViewModel(), LifecycleObserver {

    private var _uiState = MutableStateFlow(AboutPreferencesUiState())
    val uiStateFlow: StateFlow<AboutPreferencesUiState> = _uiState.asStateFlow()

    init {
        updateConnectionType()
        getAboutPreferenceData()
    }

    fun startConnectionTypeObserver() {
        launch {
            // The emitted value is only logged; each emission makes the code read the current
            // connection again.
            getConnectionTypeStateUseCase.getActiveConnections().collect { connectionType ->
                PayTvLog.e("connection type changed $connectionType")
                updateConnectionType()
            }
        }
    }

    private fun updateConnectionType() {
        // Replaces only connectionType and keeps the loaded app info.
        _uiState.value = _uiState.value.copy(
            connectionType = getCurrentConnectionTypeUseCase.getCurrentConnection().description
        )
    }

    private fun getAboutPreferenceData() {
        launch {
            val userMail = getLocalUserMail()
            val deviceModel = buildDeviceName()
            // The URL supplier is read once per load, so the link flag does not follow later URL
            // changes.
            val showOpenSourceLink = DeviceUtils.isValidUrl(openSourcePolicyUrl())
            _uiState.value = _uiState.value.copy(
                userMailDeviceAndTermsData = AppInfoUiState(
                    userMail,
                    deviceModel,
                    showOpenSourceLink
                )
            )
        }
    }

    private suspend fun getLocalUserMail(): String? = getLocalUserUseCase.fetchUser()?.email

    // The manufacturer is left out when the model name already starts with it.
    private fun buildDeviceName(): String {
        // A null manufacturer or model becomes an empty string. Every string starts with the empty
        // string, so a null manufacturer yields the model alone, and both null yield "".
        val upperCaseManufacturer = manufacturer?.uppercase(Locale.US).orEmpty()
        val upperCaseModel = model?.uppercase(Locale.US).orEmpty()
        // Example: manufacturer "Acme" and model "X1" give "ACME X1"; model "acme x1" gives "ACME
        // X1" with no repeat.
        return if (upperCaseModel.startsWith(upperCaseManufacturer)) {
            upperCaseModel
        } else {
            "$upperCaseManufacturer $upperCaseModel"
        }
    }
}
