/*
 * Plain holder for the notification preference screen: area and instance interests, the user's
 * chosen interest ids, a result flag and three error flags.
 */
package app.preferences.viewmodels

import com.melvero.mca.gvpclient.model.Interest

data class NotificationsPreferenceUiState(
    val areasInterests: List<Interest> = emptyList(),
    val areasInterestsError: Boolean = false,
    val userInterestIds: List<Int> = emptyList(),
    val userInterestsError: Boolean = false,
    val instanceInterests: List<Interest> = emptyList(),
    val result: Boolean = false,
    val manageUserInterestError: Boolean = false,
)
