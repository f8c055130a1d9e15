package display.state

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ui.display.DisplayState

/**
 * Holds the current [DisplayState] in memory; DisplayStateManager reads it as a flow and replaces it.
 */
class DisplayStateStore(initial: DisplayState) {

    private val mutableState = MutableStateFlow(initial)

    val state: StateFlow<DisplayState> = mutableState.asStateFlow()

    fun setState(displayState: DisplayState) {
        mutableState.value = displayState
    }
}
