/*
 * Holds the current live-channels state in a plain field and mirrors it into a StateFlow for
 * observers. setState writes both, while updateState changes only the field and so emits nothing
 * to collectors.
 */
package app.epg

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.koin.core.component.KoinComponent

class LiveChannelsStateHolder : KoinComponent {
    private var _state: LiveChannelsState = LiveChannelsState.Idle
    /**
     * Turns true once a state passing isEndEvent is stored, and nothing here sets it back to
     * false.
     */
    var hasStarted = false
        private set

    val state: LiveChannelsState
        get() = _state

    private val _stateFlow: MutableStateFlow<LiveChannelsState> =
        MutableStateFlow(LiveChannelsState.Idle)
    val stateFlow: StateFlow<LiveChannelsState>
        get() = _stateFlow.asStateFlow()

    fun setState(value: LiveChannelsState) {
        updateState(value)
        _stateFlow.value = value
    }

    fun updateState(value: LiveChannelsState) {
        if (isEndEvent(value)) {
            hasStarted = true
        }
        _state = value
    }
}
