/*
 * Holds the profile preferences screen state and emits one-off navigation events. At construction
 * it starts two independent coroutines. One fetches the user to produce an age-rating label. The
 * other, only when the sharing flag allows, reads the stored social sharing preference. Each
 * update copies the current state value, so fields written by the other path are kept. Toggling
 * the switch persists the choice, updates state, and sends a destination event chosen by the
 * requested value and the outcome.
 */
package app.preferences.viewmodels

import app.format.AgeRatingUtils
import app.result.Result.Failure
import app.result.Result.Success
import app.usecase.user.GetUserFromNetworkUseCase
import app.usecase.user.GetUserPreferenceUseCase
import app.usecase.user.SetUserPreferenceUseCase
import app.viewmodel2.BaseViewModel
import com.melvero.mca.gvpclient.model.UserPreference
import com.melvero.mca.gvpclient.model.UserPreferenceType
import com.melvero.mca.gvpclient.model.isEnabled
import com.melvero.mca.gvpclient.model.isFirstUse
import com.melvero.mca.gvpclient.model.type.PinType
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow

class ProfilePreferenceViewModel(
    private val getUserFromNetworkUseCase: GetUserFromNetworkUseCase,
    private val getUserPreferenceUseCase: GetUserPreferenceUseCase,
    private val setUserPreferenceUseCase: SetUserPreferenceUseCase,
    private val ageRatingUtils: AgeRatingUtils,
    private val isSocialSharingEnabled: () -> Boolean,
    isFavoriteChannelsEnabled: () -> Boolean,
    isLineUpOrderingEnabled: () -> Boolean,
): BaseViewModel() {

    /**
     * The favourite channel row shows when either flag returns true; both flags are read only
     * once, here, so later changes to them are not reflected.
     */
    private val _uiState = MutableStateFlow(ProfilePreferencesUiState(
        isVisibleFavoriteChannel = isFavoriteChannelsEnabled() || isLineUpOrderingEnabled()
    ))
    val uiStateFlow: StateFlow<ProfilePreferencesUiState> = _uiState.asStateFlow()

    // Event fire and forget.
    private val _eventChannel = Channel<PreferenceDestination>()
    /**
     * The channel has no buffer, so a send suspends until a collector receives it, and each event
     * reaches only one collector.
     */
    val eventFlow = _eventChannel.receiveAsFlow()

    /**
     * Both loads run as separate launches; neither waits for the other to finish.
     */
    init {
        getProfileAgeRating()
        getSocialSharingEnabled()
    }

    /**
     * With the flag off, the switch is hidden and no request is made. On success, a preference of
     * an unexpected type still shows the switch, set to off. A failed read hides the switch.
     */
    private fun getSocialSharingEnabled() {
        if (isSocialSharingEnabled()) {
            launch {
                when (val result = getUserPreferenceUseCase.getUserPreference(
                    UserPreferenceType.SOCIAL_SHARING_ENABLED
                )) {
                    is Success -> when (val value = result.value) {
                        is UserPreference.SocialSharingEnabled -> {
                            _uiState.value = _uiState.value.copy(
                                socialSharingSwitchVisible =  true,
                                socialSharingPreferenceValue = value.value
                            )
                        }
                        else -> {
                            _uiState.value = _uiState.value.copy(
                                socialSharingSwitchVisible =  true,
                                socialSharingPreferenceValue = false
                            )
                        }
                    }
                    is Failure -> result.apply {
                        _uiState.value = _uiState.value.copy(
                            socialSharingSwitchVisible =  false
                        )
                    }
                }
            }
        } else {
            _uiState.value = _uiState.value.copy(
                socialSharingSwitchVisible = false
            )
        }
    }

    /**
     * Every path ends either in a rating label or in a FirstDestination event. That event is sent
     * when the fetch fails or when no rating can be resolved.
     */
    fun getProfileAgeRating() {
        launch {
            when (val result = getUserFromNetworkUseCase.fetchUser()) {
                is Success -> {
                    val user = result.value
                    // If the parental-control PIN is on first use or disabled, the default rating
                    // is shown. Otherwise the rating matching the user's minimum age is used.
                    if (user.isFirstUse(PinType.PARENTALCONTROL) || !user.isEnabled(PinType.PARENTALCONTROL)) {
                        val defaultAgeRating = ageRatingUtils.getDefaultRating()
                        defaultAgeRating?.let {
                            _uiState.value = _uiState.value.copy(
                                profileAgeRatingText = ageRatingUtils.getRatingLabel(defaultAgeRating)
                            )
                        } ?: run {
                            _eventChannel.send(
                                PreferenceDestination.FirstDestination
                            )
                        }
                    } else {
                        val ageRatingPreference = ageRatingUtils.findRatingForAge(user.minimumAgeRating)
                        ageRatingPreference?.let {
                            _uiState.value = _uiState.value.copy(
                                profileAgeRatingText = ageRatingUtils.getRatingLabel(ageRatingPreference)
                            )
                        } ?: run {
                            _eventChannel.send(
                                PreferenceDestination.FirstDestination
                            )
                        }
                    }
                }

                is Failure -> {
                    _eventChannel.send(
                        PreferenceDestination.FirstDestination
                    )
                }
            }
        }
    }

    /**
     * On success the new value is stored, and the event is ThirdDestination for true or
     * SecondDestination for false.
     */
    fun setSocialSharingEnabled(socialSharingEnabled: Boolean) {
        launch {
            when (val result = setUserPreferenceUseCase.setUserPreference(UserPreference.SocialSharingEnabled(socialSharingEnabled))) {
                is Success -> result.value.apply {
                    _uiState.value = _uiState.value.copy(
                        socialSharingPreferenceValue = socialSharingEnabled
                    )
                    if (socialSharingEnabled) {
                        _eventChannel.send(
                            PreferenceDestination.ThirdDestination
                        )
                    } else {
                        _eventChannel.send(
                            PreferenceDestination.SecondDestination
                        )
                    }
                }

                is Failure -> result.apply {
                    // A failure stores the opposite of the requested value before sending
                    // FourthDestination; for example, a failed request for true leaves the
                    // preference false.
                    _uiState.value = _uiState.value.copy(
                        socialSharingPreferenceValue = !socialSharingEnabled
                    )
                    _eventChannel.send(
                        PreferenceDestination.FourthDestination
                    )
                }
            }
        }
    }

}
