/*
 * Drives a social sharing dialog through uiState. On creation a coroutine stores the profile name
 * in profileId and checks the social-sharing preference; if enabled it loads friendship profiles,
 * otherwise it publishes NotEnabled. Both share methods turn the optional uri into a deep-link ref
 * and send it with profileId to the sharing analytics.
 */
package ui.sharing

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.catalog2.DeepLinkParser
import app.profile.GetProfileFriendshipsUseCase
import app.profiles2.ProfileRepository
import app.share.ShareActions
import app.usecase.user.GetUserPreferenceUseCase
import app.viewmodel2.BaseViewModel
import kotlinx.coroutines.Dispatchers
import com.melvero.mca.gvpclient.model.UserPreference
import com.melvero.mca.gvpclient.model.UserPreferenceType
import com.melvero.mca.gvpclient.model.app.ProfileFriendship
import kotlinx.coroutines.launch
import util.log.PayTvLog

class SocialSharingDialogViewModel(
    private val getUserPreferenceUseCase: GetUserPreferenceUseCase,
    private val getProfilerFriendshipsUseCase: GetProfileFriendshipsUseCase,
    private val profileRepository: ProfileRepository,
    private val sharingAnalytics: ShareActions
) : BaseViewModel(Dispatchers.Main) {

    /**
     * Caps the list shown; 20 friendships yield only the first 15, in list order.
     */
    private val maxProfiles = 15

    private val mutableUiState = MutableLiveData<SharingUiState>()
    val uiState: LiveData<SharingUiState>
        get() = mutableUiState

    /**
     * Null until the init coroutine has read getProfileName(); a share call made before that sends
     * null to analytics.
     */
    var profileId: String? = null

    init {
        launch {
            profileId = profileRepository.getProfileName()
            getUserPreferenceUseCase.getUserPreference(UserPreferenceType.SOCIAL_SHARING_ENABLED)
                .fold({
                    // A preference of another type, or a false value, both end in NotEnabled.
                    when (it) {
                        is UserPreference.SocialSharingEnabled -> {
                            if (it.value) {
                                getProfilesToShare()
                            } else {
                                mutableUiState.value = SharingUiState.NotEnabled
                            }
                        }
                        else -> mutableUiState.value = SharingUiState.NotEnabled
                    }
                }, {
                    // A failed preference lookup also counts as disabled, not as Error.
                    mutableUiState.value = SharingUiState.NotEnabled
                })
        }
    }

    private suspend fun getProfilesToShare() {
        launch {
            getProfilerFriendshipsUseCase
                .invoke()
                .fold({
                    if (it.isNotEmpty()) {
                        mutableUiState.value = SharingUiState.Profiles2(it.take(maxProfiles))
                        PayTvLog.d("TEST", "ok")
                    } else {
                        // An empty friendship list is reported separately from a failure.
                        mutableUiState.value = SharingUiState.NoProfiles
                    }
                }, {
                    PayTvLog.d("TEST", it.message)
                    // Only a failed friendship fetch produces Error.
                    mutableUiState.value = SharingUiState.Error
                })
        }
    }

    /**
     * A null uri is parsed as Uri.EMPTY, and a null ref becomes an empty string.
     */
    private fun toUriString(uri: Uri?): String = DeepLinkParser.getRef(uri ?: Uri.EMPTY).orEmpty()

    fun trackShare(
        contentId: Long,
        itemType: Int,
        uri: Uri?,
        view: String?
    ) {
        PayTvLog.d("TEST", "trackShare")
        sharingAnalytics.shareContent(contentId, itemType, view, toUriString(uri), profileId)
    }

    fun shareContentToProfiles(
        profiles: List<ProfileFriendship>,
        catchupId: Long,
        contentType: Int,
        uri: Uri?,
        view: String
    ) {
        PayTvLog.d("TEST", "shareContentToProfiles $profiles")
        val uriString = toUriString(uri)
        viewModelScope.launch {
            sharingAnalytics.shareContentToFriends(
                profiles,
                catchupId,
                contentType,
                view,
                uriString,
                profileId
            )
            // Shared is posted only after shareContentToFriends returns; postValue hands it to
            // observers on the main thread.
            mutableUiState.postValue(SharingUiState.Shared)
        }
    }
}
