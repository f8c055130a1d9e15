/*
 * Holds a visible and a hidden list of line-up items and turns user actions into UI states on a
 * LiveData. setLineUp must be called first, because it fills the lateinit lists that every list
 * method reads, and then emits the list chosen by the constructor flag. Favorite and order edits
 * change the visible list in place and return it. Visibility changes also save the visible list
 * and pass its channel pids to the EPG update in a coroutine.
 */
package channelmanagement.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.channel3.getOrNullAt
import app.lineup.usecases.SetLineUpPreferenceUseCase
import app.livechannel.EpgUpdateUseCase
import app.viewmodel2.BaseViewModel
import com.melvero.mca.gvpclient.model.app.LineUpItem
import util.log.PayTvLog

class ChannelManagementActivityViewModel(
    private val showHiddenChannels: Boolean,
    private val setLineUpPreferenceUseCase: SetLineUpPreferenceUseCase,
    private val updateLiveChannelsOrderUseCase: EpgUpdateUseCase
) : BaseViewModel() {

    sealed class ViewState {
        data object ShowLoading : ViewState()
        data object ShowLoadingView : ViewState()
        data object HideLoadingView : ViewState()
        class ShowHiddenChannels(val channels: List<LineUpItem>) : ViewState()
        class ShowVisibleChannels(val channels: List<LineUpItem>) : ViewState()
        data object ShowResetSortView : ViewState()
    }

    private lateinit var visibleChannels: MutableList<LineUpItem>
    private lateinit var hiddenChannels: MutableList<LineUpItem>

    private val _state = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> get() = _state

    init {
        PayTvLog.d()
        // Set synchronously, so the first observer sees loading before any line-up arrives.
        _state.value = ViewState.ShowLoading
    }

    fun setLineUp(visibleLineUp: List<LineUpItem>, hiddenLineUp: List<LineUpItem>) {
        PayTvLog.d()
        visibleChannels = visibleLineUp.toMutableList()
        hiddenChannels = hiddenLineUp.toMutableList()
        if (showHiddenChannels) {
            showHiddenChannels()
        } else {
            showVisibleChannels()
        }
    }

    fun showHiddenChannels() {
        PayTvLog.d()
        // The state wraps the view model's own mutable list, not a copy, so later edits are
        // visible through it.
        _state.value = ViewState.ShowHiddenChannels(hiddenChannels)
    }

    fun showVisibleChannels() {
        PayTvLog.d()
        _state.value = ViewState.ShowVisibleChannels(visibleChannels)
    }

    fun showLoading() {
        PayTvLog.d()
        // Goes through setValue, which assigns inside launchOnMain instead of at once.
        setValue(ViewState.ShowLoading)
    }

    fun showLoadingView() {
        PayTvLog.d()
        // Posted as showLoading's is: the loading fragment asks for it while its own transaction runs,
        // and the dialog's transaction can't run inside that one.
        setValue(ViewState.ShowLoadingView)
    }

    fun hideLoading() {
        PayTvLog.d()
        _state.value = ViewState.HideLoadingView
    }

    fun showResetSortView() {
        PayTvLog.d()
        _state.value = ViewState.ShowResetSortView
    }

    fun toggleFavorite(lineUpItem: LineUpItem): List<LineUpItem> {
        PayTvLog.d()

        // Matched by id, and the new flag is the inverse of the passed item's flag. An item with
        // favorite = true sets the stored entry to false. If no id matches, nothing changes.
        visibleChannels.find {
            it.id == lineUpItem.id
        }?.favorite = !lineUpItem.favorite

        return visibleChannels
    }

    // Returns the list the item was moved out of, then persists the new visible line-up
    fun changeItemVisibility(lineUpItem: LineUpItem): List<LineUpItem> {
        PayTvLog.d()
        // The item's hidden flag picks the source list. A hidden item moves to the end of the
        // visible list, and the hidden list is returned.
        return if (lineUpItem.hidden) {
            hiddenChannels.remove(lineUpItem)
            lineUpItem.hidden = false
            visibleChannels.add(lineUpItem)
            hiddenChannels
        } else {
            visibleChannels.remove(lineUpItem)
            lineUpItem.hidden = true
            hiddenChannels.add(lineUpItem)
            visibleChannels
        }.also {
            // Runs only after both lists are updated, so the saved list and pids include this
            // move.
            launch {
                setLineUpPreferenceUseCase.saveVisibleChannels(visibleChannels)
                updateLiveChannelsOrderUseCase.updateEpg(visibleChannels.map { lineUpItem ->
                    lineUpItem.liveChannel.pid
                })
            }
        }
    }

    fun moveChannel(fromPosition: Int, toPosition: Int): List<LineUpItem> {
        PayTvLog.d()
        // An out-of-range fromPosition gives null and leaves the list alone. toPosition must be
        // within 0..size after removal, or add throws. For [A, B, C], moving 0 to 2 gives [B, C,
        // A].
        visibleChannels.getOrNullAt(fromPosition)?.let { lineUpItem ->
            visibleChannels.removeAt(fromPosition)
            visibleChannels.add(toPosition, lineUpItem)
        }
        return visibleChannels
    }

    /**
     * A null state is dropped without any emission.
     */
    private fun setValue(state: ViewState?) {
        state?.let {
            launchOnMain {
                _state.value = it
            }
        }
    }
}
