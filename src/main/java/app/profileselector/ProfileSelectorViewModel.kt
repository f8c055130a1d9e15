/*
 * Switches the active profile when one is picked and reports the result through a single LiveData
 * of ProfileSelectorEvent. A selection is ignored while another is in flight. Otherwise the
 * current profile is read to decide whether the pick is a change, then the switch use case runs.
 * Success emits SelectedProfile. Failure shows an error popup and emits a navigation event only
 * when the popup runs its callback. PIN dialog behaviour is delegated to the injected
 * PinDialogParentDelegate.
 */
package app.profileselector

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.error.GVPClientException
import app.profile.GetActiveProfileUseCase
import app.profile.GetProfileUseCase
import app.profile.SwitchProfileUseCase
import app.result.Result
import app.result.getOrNull
import app.viewmodel2.BaseViewModel
import kotlinx.coroutines.Dispatchers
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.Profile
import kotlinx.coroutines.CoroutineScope
import pin.state.PinDialogParentDelegate
import profile.select.ErrorDisplay
import util.log.PayTvLog

class ProfileSelectorViewModel(
    private val switchProfileUseCase: SwitchProfileUseCase,
    private val setDefaultProfileUseCase: GetActiveProfileUseCase,
    private val getCurrentProfileUseCase: GetProfileUseCase,
    private val profilePopups: ErrorDisplay,
    private val pinDialogFragmentParentViewModelDelegate: PinDialogParentDelegate,
    coroutineScope: CoroutineScope
) : BaseViewModel(Dispatchers.Main, coroutineScope), PinDialogParentDelegate by pinDialogFragmentParentViewModelDelegate {

    /**
     * Read-only view for observers; LiveData keeps only the latest event, so a newly attached
     * observer receives the last one again.
     */
    val events get() = state

    private val mutableState = MutableLiveData<ProfileSelectorEvent>()
    private val state: LiveData<ProfileSelectorEvent> = mutableState

    var isSwitching = false
        private set

    fun onSelectProfile(hasMoreProfiles: Boolean, profile: Profile, isFromStart: Boolean) {
        // A second pick during a switch is dropped, not queued.
        if (isSwitching) return

        PayTvLog.d("onSelectProfile: $profile")

        isSwitching = true
        launch {
            val profileId = profile.id
            val currentProfile = getCurrentProfileUseCase().getOrNull()

            // If the current profile cannot be read, getOrNull gives null and any pick counts as a
            // change; for example, current id "a" and picked id "a" gives false.
            val isChangeProfile = (profileId != currentProfile?.id)

            when (val profileResult = switchProfileUseCase(profile)) {
                is Result.Success -> {
                    val isSet = profileResult.value
                    // Cleared before emitting, so a selection started from the event handler is
                    // not rejected.
                    isSwitching = false
                    emitSelectedProfile(profile, isChangeProfile)
                }
                is Result.Failure -> {
                    isSwitching = false
                    onSelectProfileError(hasMoreProfiles, isFromStart, profileResult.error)
                }
            }
        }
    }

    private fun onSelectProfileError(
        hasMoreProfiles: Boolean,
        isFromStart: Boolean,
        error: GVPClientException
    ) {
        PayTvLog.e(error.toString())

        launch {
            val currentProfile = getCurrentProfileUseCase().getOrNull()
            PayTvLog.d("currentProfile: $currentProfile")

            // A 404 leads to logout and skips the default-profile fallback.
            if (error.httpCode == 404) {
                profilePopups.showError(messageRes = R.string.error_profile_logged_not_found) {
                    mutableState.value = ProfileSelectorEvent.GoToHomeAndLogout
                }
            } else {
                // This fallback applies only on the initial selection, with no active profile and
                // other profiles available; its result is not checked before the generic error is
                // shown.
                if (isFromStart && currentProfile == null && hasMoreProfiles) {
                    setDefaultProfileUseCase()
                }
                profilePopups.showError(messageRes = R.string.profile_set_error) {
                    mutableState.value = ProfileSelectorEvent.GoToHome
                }
            }
        }
    }

    private fun emitSelectedProfile(
        profile: Profile,
        isChange: Boolean
    ) {
        PayTvLog.d("emitSelectedProfile: $profile")
        mutableState.value = ProfileSelectorEvent.SelectedProfile(profile, isChange)
    }
}
