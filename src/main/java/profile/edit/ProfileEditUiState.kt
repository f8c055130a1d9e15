/*
 * States of the profile edit screen: idle, a loaded profile, and each outcome of checking an
 * entered name.
 */
package profile.edit

import androidx.annotation.StringRes
import com.melvero.mca.gvpclient.model.app.Profile

sealed class ProfileEditUiState {
    object Idle : ProfileEditUiState()

    data class LoadProfile(val profile: Profile) : ProfileEditUiState()

    data class ErrorEmptyName(@StringRes val errorResId: Int) : ProfileEditUiState()
    data class UpdateErrorName(@StringRes val errorResId: Int) : ProfileEditUiState()
    /**
     * isChanged is false when the name equals the current one ignoring case, and true when it
     * differs and is unused.
     */
    data class UpdateValidAndUnrepeatedName(val isChanged: Boolean) : ProfileEditUiState()
}
