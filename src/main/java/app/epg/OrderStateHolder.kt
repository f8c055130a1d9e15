/*
 * Keeps the latest order state in a readable field and a MutableStateFlow. setState writes both in
 * the same call, and this class exposes no accessor for the flow.
 */
package app.epg

import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent

class OrderStateHolder : KoinComponent {
    private var _state: OrderState = OrderState.Idle
    val state: OrderState
        get() = _state

    private val _stateFlow: MutableStateFlow<OrderState> =
        MutableStateFlow(OrderState.Idle)

    fun setState(state: OrderState) {
        _state = state
        _stateFlow.value = state
    }
}
