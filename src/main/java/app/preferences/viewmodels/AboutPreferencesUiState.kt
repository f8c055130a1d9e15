/*
 * Default state: no email, empty device name, hidden link, no connection type.
 */
package app.preferences.viewmodels

data class AboutPreferencesUiState(
    val userMailDeviceAndTermsData: AppInfoUiState = AppInfoUiState(null, "", false),
    val connectionType: String? = null
)
