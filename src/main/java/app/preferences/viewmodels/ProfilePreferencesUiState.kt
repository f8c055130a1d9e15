/*
 * Immutable screen snapshot; by default it shows no rating label and every row hidden or off.
 */
package app.preferences.viewmodels

data class ProfilePreferencesUiState(
    val profileAgeRatingText : String = "",
    val socialSharingSwitchVisible : Boolean = false,
    val socialSharingPreferenceValue : Boolean = false,
    val isVisibleFavoriteChannel : Boolean = false
)
