/*
 * Flat set of flags for the home-zone preference screen; branches set several location flags
 * together, and the end-time field carries remaining milliseconds during a grace period. All
 * default to false, zero or null.
 */
package app.preferences.viewmodels

import app.error.GVPClientException

internal data class HomeZoneUiState(
    val homeZoneIn: Boolean = false,
    val homeZoneUpdated: Boolean = false,
    val homeZoneNoConfig: Boolean = false,
    val homeZoneNoValid: Boolean = false,
    val homeZoneOut: Boolean = false,
    val homeZoneGracePeriodIn: Boolean = false,
    val homeZoneGracePeriodInEndTimeInMillis: Long = 0L,
    val resultStateError: Boolean = false,
    val resultStateException: GVPClientException? = null,
    val resultStateErrorUpdate: Boolean = false,
    val resultStateNone: Boolean = false,
    val homeZoneLocationAccessPending: Boolean = false,
)
