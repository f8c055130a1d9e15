/*
 * Drives the hidden-channels screen: the initial list decides between content and empty states,
 * and a Remove drag action un-hides one channel through the use case. State is published through a
 * single LiveData that the screen observes. After a successful un-hide, the screen is expected to
 * pass the new list back through updateHiddenChannels so the empty state can be reached.
 */
package channelmanagement.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.livechannel.UnTagHiddenLiveChannelUseCase
import app.lineup2.LineUpAction
import app.result.Result
import app.viewmodel2.BaseViewModel
import kotlinx.coroutines.Dispatchers
import util.log.PayTvLog

import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.LineUpItem

class HiddenChannelManagementFragmentViewModel(
    private var hiddenChannels: List<LineUpItem>,
    private val unTagHiddenLiveChannelUseCase: UnTagHiddenLiveChannelUseCase
) : BaseViewModel(Dispatchers.Main) {
    /**
     * Written only on the main thread; the coroutines run on Dispatchers.Main, so setting value
     * there is allowed.
     */
    private val mutableState = MutableLiveData<UiState>()
    val state: LiveData<UiState> = mutableState

    init {
        PayTvLog.i()

        // An empty starting list goes straight to Empty without any request.
        if (hiddenChannels.isNotEmpty()) {
            mutableState.value = UiState.ShowContent(hiddenChannels)
        } else {
            mutableState.value = UiState.Empty
        }
    }

    /**
     * Only Remove is handled. Any other action is logged and leaves the current state unchanged.
     */
    fun onDragAction(action: LineUpAction) {
        PayTvLog.i("Action: $action")

        when (action) {
            is LineUpAction.Remove -> {
                // Loading is set before the request starts, so the screen shows progress while the
                // un-hide call is suspended.
                mutableState.value = UiState.Loading

                launch {
                    val lineUpItem = action.lineUpItem

                    when (val response = unTagHiddenLiveChannelUseCase.unTagHidden(lineUpItem.liveChannel.id)) {
                        is Result.Success -> {
                            PayTvLog.d("liveChannels removed: ${response.data}")

                            // The stored list is not changed here. The screen gets the removed
                            // item and must call updateHiddenChannels with the new list.
                            mutableState.value = UiState.ChangeChannelVisibilityValue(lineUpItem)
                        }

                        is Result.Failure -> {
                            PayTvLog.e("Failed to update visibility of livechannels: ${response.error.message}")

                            // Sends back the list as currently stored, so the screen can restore
                            // the rows from before the failed drag.
                            mutableState.value = UiState.ShowSnackBar(hiddenChannels, R.string.common_error_text, true)
                        }
                    }
                }
            }
            else -> PayTvLog.w("Unsupported action=$action")
        }
    }

    /**
     * Replaces the stored list. Only an empty list emits a state (Empty); a non-empty list emits
     * nothing.
     */
    fun updateHiddenChannels(
        hiddenChannelList: List<LineUpItem>
    ) {
        hiddenChannels = hiddenChannelList

        if (hiddenChannels.isEmpty()) {
            mutableState.value = UiState.Empty
        }
    }

    sealed class UiState {
        data class ShowSnackBar(val hiddenChannelsBeforeFailedAction: List<LineUpItem>, val message: Int, val isError: Boolean) : UiState()
        data class ShowContent(val hiddenChannels: List<LineUpItem>) : UiState()
        object Loading : UiState()
        object Empty : UiState()
        data class ChangeChannelVisibilityValue(val lineUpItem: LineUpItem) : UiState()
    }
}
