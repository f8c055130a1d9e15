/*
 * Holds the age rating and blocked-profile flag shown on screen.
 */
package app.preferences.viewmodels

import com.melvero.mca.gvpclient.model.app.AgeRating

data class AgeRatingPreferenceUiState(
    val userAgeRating: AgeRating? = null,
    val isBlockedProfile: Boolean = false,
)
