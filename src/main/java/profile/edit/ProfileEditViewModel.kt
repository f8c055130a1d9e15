/*
 * Checks a name typed for an existing profile and reports each outcome as a ProfileEditUiState
 * through LiveData. The first read of the state loads the given profile. validateProfileName then
 * tests, in order, for an empty name, an unchanged name, rejection by the use case, and a name
 * already held by another profile. The duplicate test reads a lowercase list that
 * cacheProfileNames must fill beforehand; until then every accepted name counts as unrepeated.
 */
package profile.edit

import kotlinx.coroutines.CoroutineScope
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.profile.CheckProfileNameUseCase
import app.viewmodel2.BaseViewModel
import kotlinx.coroutines.Dispatchers
import app.error.GVPClientException
import app.profiles2.ProfileErrorCode
import app.result.Result
import com.melvero.mca.gvpclient.model.app.Profile
import pin.state.PinDialogParentDelegate
import profile.select.ErrorDisplay
import com.melvero.mca.go.R

class ProfileEditViewModel(
    private val profile: Profile?,
    private val profilePopups: ErrorDisplay,
    private val isValidProfileNameUseCase: CheckProfileNameUseCase,
    pinDialogFragmentParentViewModelDelegate: PinDialogParentDelegate,
    coroutineScope: CoroutineScope
) : BaseViewModel(Dispatchers.Main, coroutineScope), PinDialogParentDelegate by pinDialogFragmentParentViewModelDelegate {

    private val uiState = MutableLiveData<ProfileEditUiState>()
    private var profileNames = emptyList<String>()

    /**
     * The first read posts LoadProfile; if profile is null the value stays null, so each later
     * read tries again.
     */
    fun getUiStateData(): LiveData<ProfileEditUiState> {
        if (uiState.value == null) loadProfile()
        return uiState
    }

    private fun loadProfile() {
        profile?.also {
            uiState.value = ProfileEditUiState.LoadProfile(it)
        }
    }

    /**
     * Idle is posted only inside the callback given to showDeleteDialog.
     */
    fun refresh() {
        profilePopups.showDeleteDialog { uiState.value = ProfileEditUiState.Idle }
    }

    // The entered name equals the current profile name
    private fun postNameUnchanged() {
        uiState.value = ProfileEditUiState.UpdateValidAndUnrepeatedName(false)
    }

    private fun handleSaveError(exception: GVPClientException) {
        // Only the NO_VALID code becomes an inline name error; any other failure goes to a popup
        // with the exception's message.
        if (ProfileErrorCode.fromCode(exception.throwableCode) == ProfileErrorCode.NO_VALID) {
            uiState.value = ProfileEditUiState.UpdateErrorName(R.string.profile_name_invalid)
        } else {
            profilePopups.showError(exception.localizedMessage)
        }
    }

    fun validateProfileName(profileName: String) {
        launch {
            when {
                profileName.isEmpty() ->
                    uiState.value = ProfileEditUiState.ErrorEmptyName(R.string.profile_name_invalid)
                // Case-insensitive, so renaming "Kids" to "kids" counts as unchanged and never
                // reaches the use case.
                profileName.lowercase() == profile?.name?.lowercase() ->
                    postNameUnchanged()
                else -> when (val result = isValidProfileNameUseCase(profileName)) {
                    is Result.Success -> checkName(profileName)
                    is Result.Failure -> handleSaveError(result.error)
                }
            }
        }
    }

    private fun checkName(name: String) {
        // Lowercased to match how cacheProfileNames stores names: "KIDS" is a duplicate if the
        // list holds "Kids". If the list includes the edited profile, its own name was already
        // caught above as unchanged.
        val unrepeated = !profileNames.contains(name.lowercase())
        if (unrepeated) {
            uiState.value = ProfileEditUiState.UpdateValidAndUnrepeatedName(true)
        } else {
            uiState.value = ProfileEditUiState.UpdateErrorName(R.string.profile_name_duplicated)
        }
    }

    /**
     * Replaces the whole cache on each call; an empty list makes every name unrepeated.
     */
    fun cacheProfileNames(profileList: List<Profile>) {
        profileNames = profileList.map { it.name.lowercase() }
    }
}
