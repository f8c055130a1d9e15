/*
 * Stores the latest personal live-channels state in a readable field and in a private
 * MutableStateFlow. setState writes both in the same call, so the field and the flow hold the same
 * value.
 */
package app.epg

import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent

class PersonalLiveChannelsHolder : KoinComponent {
    private var _state: PersonalLiveChannelsState = PersonalLiveChannelsState.Idle
    val state: PersonalLiveChannelsState
        get() = _state

    private val _stateFlow: MutableStateFlow<PersonalLiveChannelsState> =
        MutableStateFlow(PersonalLiveChannelsState.Idle)

    fun setState(state: PersonalLiveChannelsState) {
        _state = state
        _stateFlow.value = state
    }
}
