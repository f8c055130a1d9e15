package app.profile.viewmodel

import app.checks.ObserveApplicationCheckEventsUseCase
import app.checks.UpdateApplicationCheckProfilesUseCase
import app.error.GVPClientException
import app.profile.CreateProfileUseCase
import app.profile.DeleteProfileUseCase
import app.profile.EditProfileUseCase
import app.profile.GetProfileSelectorUseCase
import app.profile.ProfileState
import app.profile.ValidateCreateProfileUseCase
import app.profiles2.ProfileErrorCode
import app.session3.ObserveSessionUseCase
import app.viewmodel2.BaseViewModel
import authentication.repository.AuthenticationState
import app.result.Result
import com.melvero.mca.gvpclient.model.app.ApplicationCheckEvent
import com.melvero.mca.gvpclient.model.app.Avatar
import com.melvero.mca.gvpclient.model.app.Profile
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import com.melvero.mca.gvpclient.model.type.CheckState
import profile.select.ErrorDisplay
import profile.select.ProfileAnalytics
import profile.select.ProfileNavigator
import profile.select.ProfileState as ProfileScreenState
import profile.select.getMessageRes
import util.log.PayTvLog
import kotlinx.coroutines.flow.Flow
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import com.melvero.mca.go.R

internal class ProfileViewModel(
    isFromStart: Boolean,
    private var hasToClearProfile: Boolean,
    private val profilePopups: ErrorDisplay,
    private val profileAnalytics: ProfileAnalytics,
    private val profileSelector: ProfileSelector?,
    private val getProfileSelectorUseCase: GetProfileSelectorUseCase,
    private val createProfileUseCase: CreateProfileUseCase,
    private val editProfileUseCase: EditProfileUseCase,
    private val deleteProfileUseCase: DeleteProfileUseCase,
    private val getSessionStatusUseCase: ObserveSessionUseCase,
    private val validateCreateProfileUseCase: ValidateCreateProfileUseCase,
    private val updateApplicationCheckProfilesUseCase: UpdateApplicationCheckProfilesUseCase,
    private val getApplicationCheckEventsUseCase: ObserveApplicationCheckEventsUseCase,
    coroutineScope: CoroutineScope,
) : BaseViewModel(dispatcher = Dispatchers.Main, coroutineScope = coroutineScope), ProfileNavigator {

    private val stateHolder = profile.select.ProfileViewModel()

    /**
     * Keeps the constructor value; fromStart is narrowed in loadData and cleared after the first
     * successful edit, but showProfiles still receives the original flag.
     */
    private val startedFromStart = isFromStart
    private lateinit var sessionStatusJob: Job

    private var profiles: List<Profile> = emptyList()
    private var fromStart = isFromStart

    private var currentProfile: Profile? = null

    /**
     * Set when a new profile is about to be created; while set,
     * isAddingProfileBlocked ignores the isModify state of the list.
     */
    private var profileRemoved: Boolean = false
    val selectorEvents get() = stateHolder.getEvents()
    val selectorState get() = stateHolder.state

    private val _events = MutableLiveData<ProfileEvent?>()
    val events = _events as LiveData<ProfileEvent?>

    private val _state = MutableLiveData<UIProfileList?>()
    val state = _state as LiveData<UIProfileList?>

    val applicationCheckEvents: Flow<ApplicationCheckEvent>
        get() = getApplicationCheckEventsUseCase.events()

    init {
        // Must run before loadData and in init so the lateinit job is always set when onCleared
        // cancels it.
        checkSessionStatus()
        loadData()
    }

    override fun onCleared() {
        super.onCleared()
        sessionStatusJob.cancel()
    }

    private fun checkSessionStatus() {
        sessionStatusJob = launch {
            getSessionStatusUseCase.getSessionFlow().collect(SessionStatusCollector())
        }
    }

    fun showProfiles(isFTU: Boolean, isFromStart: Boolean) { stateHolder.start(isFTU, isFromStart) }

    fun onDeleteProfile(profile: Profile?) {
        PayTvLog.d("onDeleteProfile")
        launch {
            // A null profile is ignored and no error is shown.
            if (profile != null) {
                when (val result = deleteProfileUseCase(profile)) {
                    is Result.Success -> {
                        PayTvLog.d("onDeleteProfile --> success")
                        // Cleared before the new selector is applied, because the deleted profile
                        // no longer exists.
                        currentProfile = null
                        applySelector(result.value)
                        profilePopups.showSnackbar(R.string.profile_profile_deleted_title)
                        onBack()
                    }
                    is Result.Failure -> showError(result.error, R.string.profile_profile_delete_error_title)
                }
            }
        }
    }

    fun onEditProfile(profile: Profile) {
        PayTvLog.d("onEditProfile: $profile")
        // Drops the last event before starting the edit.
        resetEvents()
        currentProfile = profile.copy()
        onNext(profile = currentProfile)
    }

    fun navigateBack() { stateHolder.dismiss() }

    fun onCreateNewProfile() {
        launch {
            val validateProfileState = validateCreateProfileUseCase.validateCreateProfile()
            PayTvLog.d("onCreateNewProfile: $validateProfileState")
            when (validateProfileState) {
                ProfileState.Finished -> _events.value = ProfileEvent.ValidatePinToCreateProfile
                ProfileState.Idle -> showCreateError()
                // Pending goes straight to the create screen with no PIN step.
                ProfileState.Pending -> onProfileDeleted()
            }
        }
    }

    /**
     * Handles a back action: leaves the modify mode of the profile list
     * while adding is blocked, otherwise navigates back.
     */
    fun handleBack() {
        val shouldCancelProfileEdition = isAddingProfileBlocked()
            && selectorState is ProfileScreenState.Profiles

        if (shouldCancelProfileEdition) {
            updateModifyState(false)
        } else {
            onBack()
        }

        // Runs on both paths, so profileRemoved is also reset when back cancels a create flow.
        clearCurrentProfile()
    }

    private fun clearCurrentProfile() {
        profileRemoved = false
        currentProfile = null
    }

    fun updateModifyState(isModify: Boolean) {
        if (isModify) profileAnalytics.trackModifyProfiles()
        // Does nothing until a list has been loaded, because state is still null.
        _state.value = _state.value?.copy(isModify = isModify)
    }

    fun showCreateError() {
        profilePopups.showError(messageRes = R.string.generic_error)
    }

    fun onBack() { stateHolder.onBackPressed() }

    fun onModifyProfile(profile: Profile, isChange: Boolean) {
        profileAnalytics.trackUserProperties(profile)
        onNext(isFTU = true, isChangeProfile = isChange)
    }

    fun onGoHome() {
        PayTvLog.d("onGoHome")
        launch {
            updateApplicationCheckProfilesUseCase(CheckState.CHECKED)
        }
    }

    fun onProfileDeleted() {
        _events.value = ProfileEvent.NavigateToCreateProfile
        profileAnalytics.trackAddProfile()
        currentProfile = null
        // Makes isAddingProfileBlocked false for the whole create flow, even while the list is in
        // modify mode.
        profileRemoved = true
        this.onNext(isCreateProfile = true)
    }

    fun onAvatarSelected(avatar: Avatar) {
        PayTvLog.d("onAvatarSelected -> isAddingProfileBlocked: ${isAddingProfileBlocked()} avatar: $avatar")
        val profile = getEditedProfile(avatar = avatar)
        if (isAddingProfileBlocked()) {
            emitAvatarChange(profile)
            onBack()
        } else {
            // From start the avatar change is emitted at once; otherwise it is only kept until the
            // name is submitted.
            if (fromStart) emitAvatarChange(profile) else currentProfile = profile
            onNext(isFTU = fromStart)
        }
    }

    fun onProfileNameSubmitted(profileName: String) {
        PayTvLog.d("onProfileNameSubmitted -> isAddingProfileBlocked: ${isAddingProfileBlocked()}")
        val profile = getEditedProfile(profileName = profileName)

        // From start or in modify mode the profile already exists and is updated; otherwise a new
        // one is created.
        if (fromStart || isAddingProfileBlocked()) {
            currentProfile = profile
            editProfile(profile)
        } else {
            currentProfile = profile
            createProfile(profile)
        }
    }

    private fun getEditedProfile(
        avatar: Avatar? = null,
        profileName: String? = null,
    ): Profile {
        PayTvLog.d("getEditedProfile --->: $currentProfile")
        val profile = currentProfile
        if (profile != null) {
            // Changes currentProfile in place; when set by onEditProfile this is the copy, not the
            // instance passed in.
            if (avatar != null) profile.avatar = avatar
            if (profileName != null) profile.name = profileName
            return profile
        }
        return getNewProfile(avatar, profileName)
    }

    /**
     * False while no list is loaded (null state) and during a create flow, even if the list is in
     * modify mode.
     */
    fun isAddingProfileBlocked(): Boolean = state.value?.isModify == true && !profileRemoved

    private fun getNewProfile(avatar: Avatar?, profileName: String?): Profile {
        return Profile.getDefaultProfile(
            name = profileName,
            avatar = avatar,
            isMainProfile = fromStart,
        )
    }

    private fun emitAvatarChange(profile: Profile?) {
        PayTvLog.d("emitAvatarChange")
        _events.value = ProfileEvent.UpdateAvatar(
            avatar = profile?.avatar,
            isChanged = profiles.find { it.id == profile?.id }?.avatar?.pid != profile?.avatar?.pid,
        )
        currentProfile = profile
    }

    private fun createProfile(profile: Profile) {
        PayTvLog.d("createProfile --->: $currentProfile")
        launch {
            when (val result = createProfileUseCase(profile.name, profile.avatar)) {
                is Result.Success -> {
                    PayTvLog.d("createProfile --> Success: ${result.value}")
                    applySelector(result.value)
                    profilePopups.showSnackbar(R.string.profile_profile_created_title)
                    onNext()
                    // Only cleared on success; on failure currentProfile keeps the entered name
                    // and avatar for a retry.
                    clearCurrentProfile()
                }
                is Result.Failure -> showError(result.error, R.string.profile_profile_create_error_title)
            }
        }
    }

    fun showError(
        error: GVPClientException,
        @StringRes defaultErrorResId: Int,
        onPositiveClick: (() -> Unit)? = null,
    ) {
        PayTvLog.d("showError --->: $error")
        var errorResId = defaultErrorResId
        val errorCode = ProfileErrorCode.fromCode(error.throwableCode)
        when (errorCode) {
            // Only these two codes get their own message; every other code uses defaultErrorResId.
            ProfileErrorCode.DUPLICATED_NAME, ProfileErrorCode.MAX_PROFILES_REACHED -> errorResId = errorCode.getMessageRes()
            else -> {}
        }
        profilePopups.showError(messageRes = errorResId, onPositiveClick = onPositiveClick)
        _events.value = ProfileEvent.OnError
    }

    private fun resetEvents() {
        _events.value = null
    }

    private fun editProfile(profile: Profile) {
        PayTvLog.d("editProfile from EditProfile ---> mainProfile: ${fromStart}: $profile")
        launch {
            when (val result = editProfileUseCase(profile)) {
                is Result.Success -> {
                    PayTvLog.d("editProfile --> success: ${result.value}")
                    applySelector(result.value)
                    if (fromStart) {
                        onNext()
                        // Cleared after the first successful edit, so later edits show the
                        // snackbar and go back.
                        fromStart = false
                    } else {
                        profilePopups.showSnackbar(R.string.profile_profile_updated_title)
                        onBack()
                    }
                }
                is Result.Failure -> showError(result.error, R.string.profile_profile_edition_error_title) {
                    // From start, confirming the error leaves the profile flow.
                    if (fromStart) exitProfile()
                }
            }
        }
    }

    override fun onNext(
        isFTU: Boolean,
        profile: Profile?,
        isCreateProfile: Boolean,
        isChangeProfile: Boolean,
    ) { stateHolder.onNext(isFTU, profile, isCreateProfile, isChangeProfile) }

    override fun exitProfile(isNext: Boolean, isChangeProfile: Boolean) { stateHolder.exitProfile(isNext, isChangeProfile) }

    private fun loadData() {
        PayTvLog.d("loadData() --->")
        launch {
            when (val result = getCurrentSelector()) {
                is Result.Success -> {
                    applySelector(result.value)
                    // Stays true only when the view model was started from start and the loaded
                    // selector reports FTU; once false here it is never set back to true.
                    fromStart = fromStart && result.value.isFTU
                    showProfiles(fromStart, startedFromStart)
                }
                is Result.Failure -> showError(result.error, R.string.error_loading_profiles, ::onBack)
            }
        }
    }

    private suspend fun getCurrentSelector(): Result<GVPClientException, ProfileSelector> {
        // A selector given to the view model is used as is, without loading one
        profileSelector?.let { selector -> return Result.success(selector) }
        val result = getProfileSelectorUseCase(hasToClearProfile)
        // Cleared after the first load so later reloads do not clear the profile again; the
        // InvalidProfileToken dialog sets it back before reloading. When a selector was passed in,
        // this is neither read nor reset.
        hasToClearProfile = false
        return result
    }

    private fun applySelector(profileSelector: ProfileSelector) {
        PayTvLog.d(
            "ProfileSelector()--->: isFTU - ${profileSelector.isFTU} - isCreateProfileEnabled: ${profileSelector.canAddMoreProfiles} - items: ${profileSelector.profiles}",
        )
        _state.value = UIProfileList(
            profileList = profileSelector.profiles,
            canAddMoreItems = profileSelector.canAddMoreProfiles,
        )
        this.profiles = profileSelector.profiles
    }

    private inner class SessionStatusCollector : FlowCollector<AuthenticationState> {
        override suspend fun emit(value: AuthenticationState) {
            when (value) {
                is AuthenticationState.InvalidProfileToken -> profilePopups.showConfirmDialog {
                    // Set before reloading so the selector use case is asked to clear the profile.
                    hasToClearProfile = true
                    loadData()
                }
                else -> {}
            }
        }
    }
}
