/*
 * Account screen state; both fields default to null until set.
 */
package app.preferences.viewmodels

import com.melvero.mca.gvpclient.model.User

data class UserAccountPreferencesUiState(
    val homeZoneSectionMustBeVisible: Boolean? = null,
    val user: User? = null
)
