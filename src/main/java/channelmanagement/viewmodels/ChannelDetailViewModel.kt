package channelmanagement.viewmodels

import androidx.lifecycle.ViewModel
import app.catalog4.ListAction
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The actions of the channel-management sheet (ZenlaNiaDialogFragment): the hidden channels, and
 * resetting the order when the line-up can be ordered and reset.
 */
data class ChannelUiState(val actions: List<ListAction>)

class ChannelDetailViewModel(
    isLineupOrderingResetEnabled: () -> Boolean,
    isLineUpOrderingEnabled: () -> Boolean,
) : ViewModel() {

    private val _uiState = MutableStateFlow(
        ChannelUiState(
            buildList {
                add(ListAction.HIDDEN_CHANNEL)
                if (isLineUpOrderingEnabled() && isLineupOrderingResetEnabled()) add(ListAction.RESET_SORT)
            }
        )
    )
    val uiState: StateFlow<ChannelUiState> = _uiState.asStateFlow()
}
