/*
 * Immutable pair of settings flags, replaced through copy in QualityPreferenceViewModel.
 */
package app.preferences.viewmodels

data class QualityPreferenceUiState (
    val warningEnabled: Boolean,
    val bandwidthLimitatedEnabled: Boolean
)
