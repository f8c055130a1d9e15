/*
 * Holds the current application-check state and relays check events to whoever collects them.
 * State sits in a MutableStateFlow exposed read-only, so collectors always see the latest value.
 * Events go through a SharedFlow with no replay, so only collectors active at emit time receive
 * them. clearChecks resets the state by passing NOT_CHECKED for all three constructor arguments.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.ApplicationCheckEvent
import com.melvero.mca.gvpclient.model.app.ApplicationChecksState
import com.melvero.mca.gvpclient.model.type.CheckState
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class ApplicationChecksStoreImpl : ApplicationChecksStore {
    // State
    private val stateFlow = MutableStateFlow(ApplicationChecksState())
    override val checksState: StateFlow<ApplicationChecksState> = stateFlow.asStateFlow()

    // Events
    private val _events = MutableSharedFlow<ApplicationCheckEvent>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    override val applicationCheckEvents: SharedFlow<ApplicationCheckEvent> = _events.asSharedFlow()

    override fun clearChecks() {
        val notChecked = CheckState.NOT_CHECKED
        setChecksState(ApplicationChecksState(notChecked, notChecked, notChecked))
    }

    /**
     * Returns without waiting; with no active collector the event is simply discarded.
     */
    override suspend fun handleCheckEvent(applicationCheckEvent: ApplicationCheckEvent) {
        _events.emit(applicationCheckEvent)
    }

    override fun setChecksState(applicationChecksState: ApplicationChecksState) {
        stateFlow.value = applicationChecksState
    }
}
