/*
 * Loads the user's parental age rating and the current profile's blocked flag into a state flow,
 * and saves changes to either through the profile edit use case. The init coroutine fetches the
 * profile selector, then the user, then the current profile, in that order. The loaded profile is
 * kept in currentProfile, which a save needs. onSave compares the requested values with uiState to
 * decide which of the two changed, then edits the profile. On success it also updates the stored
 * minimum age and the state, and each outcome is reported as one PinDialogState on a rendezvous
 * channel exposed as eventFlow.
 */
package app.preferences.viewmodels

import app.format.AgeRatingUtils
import app.profile.EditProfileWithParamsUseCase
import app.profile.GetProfileSelectorUseCase
import app.profile.GetProfileUseCase
import app.result.Result
import app.usecase.SetUserAgeUseCase
import app.usecase.user.GetUserFromNetworkUseCase
import app.viewmodel2.BaseViewModel
import com.melvero.mca.gvpclient.model.app.AgeRating
import com.melvero.mca.gvpclient.model.app.Profile
import com.melvero.mca.gvpclient.model.type.PinType
import com.melvero.mca.gvpclient.model.isEnabled
import com.melvero.mca.gvpclient.model.isFirstUse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import pin.state.PinDialogParentDelegate
import util.log.PayTvLog

class AgeRatingPreferenceViewModel(
    private val ageRatingUtils: AgeRatingUtils,
    private val getUserFromNetworkUseCase: GetUserFromNetworkUseCase,
    private val updateMinimumAgeRatingUseCase: SetUserAgeUseCase,
    private val getProfileSelectorUseCase: GetProfileSelectorUseCase,
    private val getCurrentProfileUseCase: GetProfileUseCase,
    private val editProfileWithParamsUseCase: EditProfileWithParamsUseCase,
    private val pinDialogFragmentParentViewModelDelegate: PinDialogParentDelegate,
    val sortedAgeRatings: () -> List<AgeRating>,
    val isProfileBlockingEnabled: () -> Boolean,
    coroutineScope: CoroutineScope,
) : BaseViewModel(coroutineScope = coroutineScope), PinDialogParentDelegate by pinDialogFragmentParentViewModelDelegate {

    /**
     * Holds the rating and blocked flag shown on screen; onSave treats these as the last saved
     * values when it detects changes.
     */
    private val uiState = MutableStateFlow(AgeRatingPreferenceUiState())
    val uiStateFlow = uiState.asStateFlow()

    /**
     * Each send suspends the calling coroutine until a collector of eventFlow receives it, so in
     * init an error event holds up the profile load until it is collected.
     */
    private val eventChannel = Channel<PinDialogState>(Channel.RENDEZVOUS)
    /**
     * receiveAsFlow hands each event to only one collector, and past events are not replayed to
     * later collectors.
     */
    val eventFlow = eventChannel.receiveAsFlow()

    /**
     * Set by getBlockedProfileInfo and replaced after each successful save; while it is null,
     * saving does nothing.
     */
    private var currentProfile: Profile? = null

    init {
        // The three loads run in sequence inside one coroutine, so the age rating is resolved
        // before the blocked flag is read.
        launch {
            getProfileSelectorUseCase(false)
            getUserAgeRating()
            getBlockedProfileInfo()
        }
    }

    private suspend fun getUserAgeRating() {
        PayTvLog.d("getUserAgeRating() called")
        when (val userResult = getUserFromNetworkUseCase.fetchUser()) {
            is Result.Failure -> {
                PayTvLog.e("Error getting User Age Rating: ${userResult.data}")
                eventChannel.send(PinDialogState.ErrorState)
            }

            is Result.Success -> {
                val user = userResult.data
                // When the parental-control PIN is first-use or disabled, the screen shows the
                // default rating instead of the user's stored minimum age.
                val isPinTypeEmpty = user.isFirstUse(PinType.PARENTALCONTROL)
                val isEnabled = user.isEnabled(PinType.PARENTALCONTROL)
                if (isPinTypeEmpty || !isEnabled) {
                    val defaultAgeRating = ageRatingUtils.getDefaultRating()
                    if (defaultAgeRating != null) {
                        uiState.value = uiState.value.copy(userAgeRating = defaultAgeRating)
                    } else {
                        eventChannel.send(PinDialogState.ErrorState)
                    }
                } else {
                    // Maps the user's numeric minimum age to a rating; no match is reported as an
                    // error and leaves the state unchanged.
                    val userAgeRating = ageRatingUtils.findRatingForAge(user.minimumAgeRating)
                    if (userAgeRating != null) {
                        uiState.value = uiState.value.copy(userAgeRating = userAgeRating)
                        PayTvLog.d("User Age Rating obtained successfully $userAgeRating")
                    } else {
                        PayTvLog.e("User Age Rating is null")
                        eventChannel.send(PinDialogState.ErrorState)
                    }
                }
            }
        }
    }

    /**
     * Sends only the changed fields to the profile edit call. On success it stores the new values
     * locally, in the minimum-age use case and in uiState.
     */
    private suspend fun updateBlockedProfileAgeRating(
        newIsProfileBlockedWithPin: Boolean,
        newAgeRating: AgeRating?,
        isProfileBlockedChanged: Boolean,
        isAgeRatingChanged: Boolean,
    ) {

        PayTvLog.d("Attempting to update profile with:")
        PayTvLog.d("  newAgeRating: $newAgeRating")
        PayTvLog.d("  currentProfile: $currentProfile")
        // Unchanged fields become null in the edit request; for example, toggling only blocking
        // sends isBlocked and a null ageRating.
        val ageRatingChange = if (isAgeRatingChanged) {
            newAgeRating
        } else {
            null
        }
        val isBlocked = if (isProfileBlockedChanged) {
            newIsProfileBlockedWithPin
        } else {
            null
        }
        // Without a loaded profile the method returns before any request is made or any event is
        // sent.
        val profile = currentProfile ?: return
        val profileToUpdate = profile.copy(
            isBlocked = isBlocked,
            ageRating = ageRatingChange?.age,
        )

        when (val result = editProfileWithParamsUseCase(profileToUpdate)) {
            is Result.Failure -> {
                // On failure neither currentProfile nor uiState changes; only the failure event is
                // sent.
                emitProfileUpdateEvent(
                    newIsProfileBlockedWithPin = newIsProfileBlockedWithPin,
                    isProfileBlockedChanged = isProfileBlockedChanged,
                    isAgeRatingChanged = isAgeRatingChanged,
                )
            }

            is Result.Success -> {
                // The local copy records both new values, including a field that was not part of
                // the request.
                currentProfile = profile.copy(
                    isBlocked = newIsProfileBlockedWithPin,
                    ageRating = newAgeRating?.age,
                )
                // The minimum age is pushed to the user only when the rating changed.
                ageRatingChange?.let {
                    updateMinimumAgeRatingUseCase.setAge(it.age)
                }
                uiState.value = uiState.value.copy(
                    userAgeRating = newAgeRating,
                    isBlockedProfile = newIsProfileBlockedWithPin,
                )
                emitPendingChangeEvent(isProfileBlockedChanged, isAgeRatingChanged)
            }
        }
    }

    /**
     * On failure it sends BlockedState with null and leaves currentProfile as it was.
     */
    suspend fun getBlockedProfileInfo() {
        PayTvLog.d("getBlockedProfileInfo() called")
        when (val result = getCurrentProfileUseCase()) {
            is Result.Failure -> {
                PayTvLog.e("Error on getBlockedProfileInfo: ${result.data}")
                eventChannel.send(PinDialogState.BlockedState(null))
            }

            is Result.Success -> {
                currentProfile = result.data
                // A null isBlocked on the profile counts as not blocked.
                val isBlocked = currentProfile?.isBlocked == true
                uiState.value = uiState.value.copy(isBlockedProfile = isBlocked)
            }
        }
    }

    fun onSave(isBlocked: Boolean, rating: AgeRating?, pin: String) {
        PayTvLog.d("onSave() called with isBlocked = $isBlocked, rating = $rating")
        PayTvLog.d("uiStateFlow.value.isBlockedProfile = ${uiStateFlow.value.isBlockedProfile}")
        PayTvLog.d("uiStateFlow.value.userAgeRating = ${uiStateFlow.value.userAgeRating}")
        PayTvLog.d("rating=$rating")
        // Changes are measured against uiState, not against currentProfile.
        val isProfileBlockedChanged = uiStateFlow.value.isBlockedProfile != isBlocked
        // A rating change needs both ratings non-null and different. A state rating A with a
        // requested rating B gives true, while a null on either side gives false, so that rating
        // is left out of the request.
        val isAgeRatingChanged = uiStateFlow.value.userAgeRating != null &&
                rating != null &&
                uiStateFlow.value.userAgeRating != rating
        launch {
            updateBlockedProfileAgeRating(
                newIsProfileBlockedWithPin = isBlocked,
                newAgeRating = rating,
                isProfileBlockedChanged = isProfileBlockedChanged,
                isAgeRatingChanged = isAgeRatingChanged,
            )
        }
    }

    private suspend fun emitPendingChangeEvent(
        isProfileBlockedChanged: Boolean,
        isAgeRatingChanged: Boolean,
    ) {
        // Maps the change flags to a success event: blocking alone gives SuccessState and rating
        // alone gives LoadingState. Both changed, or neither changed, gives ShownState.
        when {
            isProfileBlockedChanged && !isAgeRatingChanged -> {
                eventChannel.send(PinDialogState.SuccessState)
                PayTvLog.d("blocked state changed")
            }

            !isProfileBlockedChanged && isAgeRatingChanged -> {
                eventChannel.send(PinDialogState.LoadingState)
                PayTvLog.d("age rating state changed")
            }

            else -> {
                eventChannel.send(PinDialogState.ShownState)
                PayTvLog.d("blocked state and age rating state changed")
            }
        }
    }

    private suspend fun emitProfileUpdateEvent(
        newIsProfileBlockedWithPin: Boolean,
        isProfileBlockedChanged: Boolean,
        isAgeRatingChanged: Boolean,
    ) {
        // Maps the change flags to a failure event: blocking alone gives BlockedState carrying the
        // requested flag, and rating alone gives ErrorState. Both changed, or neither changed,
        // gives HiddenState.
        when {
            isProfileBlockedChanged && !isAgeRatingChanged -> {
                eventChannel.send(PinDialogState.BlockedState(newIsProfileBlockedWithPin))
                PayTvLog.d("blocked state error")
            }

            !isProfileBlockedChanged && isAgeRatingChanged -> {
                eventChannel.send(PinDialogState.ErrorState)
                PayTvLog.d("age rating state error")
            }

            else -> {
                eventChannel.send(PinDialogState.HiddenState)
                PayTvLog.d("blocked state and age rating state error")
            }
        }
    }
}
