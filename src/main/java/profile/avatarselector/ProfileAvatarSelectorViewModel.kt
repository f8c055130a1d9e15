/*
 * Fetches avatars once and exposes them to the selector screen as LiveData state. loadData runs in
 * a coroutine, returns early if avatars are already cached, and otherwise calls the use case.
 * Success caches the list, emits LoadAvatars and, in the first-time flow, shows the select-avatar
 * snackbar. Failure shows a generic error whose callback emits Loading2.
 */
package profile.avatarselector

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.profile.GetAvatarsUseCase
import app.viewmodel2.BaseViewModel
import kotlinx.coroutines.Dispatchers
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.Avatar
import profile.select.ErrorDisplay
import app.result.Result

class ProfileAvatarSelectorViewModel(
    private val profilePopups: ErrorDisplay,
    private val getAvatarsUseCase: GetAvatarsUseCase,
    private val isFTU: Boolean
) : BaseViewModel(Dispatchers.Main) {
    private val mutableState = MutableLiveData<ProfileAvatarSelectorState>()
    val state: LiveData<ProfileAvatarSelectorState> = mutableState

    /**
     * An empty list doubles as "not fetched yet", so an empty success result leaves it empty and
     * the next loadData fetches again.
     */
    private var avatars: List<Avatar> = listOf()

    fun loadData() {
        launch {
            if (avatars.isNotEmpty()) {
                // Ya se disponen de avatares
                return@launch
            }

            when (val result = getAvatarsUseCase()) {
                is Result.Success -> {
                    val data = result.data

                    avatars = data
                    mutableState.value = ProfileAvatarSelectorState.LoadAvatars(data)
                    if (isFTU) {
                        profilePopups.showSnackbar(R.string.select_avatar_message)
                    }
                }
                is Result.Failure -> {
                    profilePopups.showError(messageRes = R.string.all_error_generic) {
                        mutableState.value = ProfileAvatarSelectorState.Loading2
                    }
                }
            }
        }
    }
}
