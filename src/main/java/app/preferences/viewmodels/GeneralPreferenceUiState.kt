/*
 * State of the general preferences screen; Dolby reads as disabled until the observed setting
 * arrives.
 */
package app.preferences.viewmodels

data class GeneralPreferenceUiState(val isDolbyEnabled: Boolean = false)
