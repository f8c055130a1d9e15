/*
 * Holds the filter button state and the user offer state as StateFlows, and sends one-shot filter
 * events through a channel. The footer-to-fab move takes two steps. changeFilterToTabButton or
 * onAppBarScrolled sends ChangeFilterEvent, and the screen then calls filterToTabChanged to switch
 * the type to FAB. isCollected is cleared on each visibility or type change, and
 * setFilterCollected sets it again once the screen has applied the state.
 */
package app.viewmodel3

import app.viewmodel2.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update

/**
 * ViewModel for ViewPagerActivity.
 *
 * Manages filter and user offer states using Flow and Channel.
 */
/** Whether the screen already applied this state. */
val FilterUiStatus.collected: Boolean get() = isCollected

/** Whether the offer switch is on. */
val UserOfferUiStatus.checked: Boolean get() = isChecked

abstract class ViewPagerActivityViewModel(
    coroutineScope: CoroutineScope? = null,
) : BaseViewModel(coroutineScope = coroutineScope) {

    /**
     * Starts visible, in the footer, and not collected.
     */
    private val _filterState = MutableStateFlow(
        FilterUiStatus(
            show = true,
            type = TabButtonType.FOOTER,
        ),
    )
    val filterStateFlow: StateFlow<FilterUiStatus> = _filterState.asStateFlow()


    /**
     * A rendezvous channel, so each send suspends until a collector receives it. receiveAsFlow
     * gives each event to only one collector.
     */
    private val _filterEvents = Channel<FilterEvent?>(
    )
    val filterEventFlow: Flow<FilterEvent?> = _filterEvents.receiveAsFlow()

    private val _offerState = MutableStateFlow(
        UserOfferUiStatus(),
    )
    val offerStateFlow: StateFlow<UserOfferUiStatus> = _offerState.asStateFlow()


    /** The screen collects these under the names it reads. */
    val filterUiState: StateFlow<FilterUiStatus> get() = filterStateFlow
    /**
     * Drops the null that filterToTabChanged sends, so the screen sees only real events.
     */
    val navigationEvent: Flow<FilterEvent> get() = filterEventFlow.filterNotNull()
    val userOfferUiState: StateFlow<UserOfferUiStatus> get() = offerStateFlow

    /**
     * Never reset, so onAppBarScrolled asks for the move at most once for each view model.
     */
    private var filterMoveRequested = false

    /** The app bar collapsed: the footer filter button moves to the fab, once. */
    fun onAppBarScrolled() {
        // For example, a first scroll with type FOOTER sends the event. Later scrolls, or a scroll
        // when the type is already FAB, do nothing.
        if (!filterMoveRequested && _filterState.value.type == TabButtonType.FOOTER) {
            filterMoveRequested = true
            changeFilterToTabButton()
        }
    }

    fun changeFilterToTabButton() {
        launch {
            _filterEvents.send(FilterEvent.ChangeFilterEvent)
        }
    }

    fun filterToTabChanged() {
        launch {
            // The type update below waits until this null has been received.
            _filterEvents.send(null)
            _filterState.update {
                it.copy(
                    type = TabButtonType.FAB,
                    isCollected = false,
                )
            }
        }
    }

    fun setFilterVisible(showFilter: Boolean) {
        _filterState.update {
            // Clearing isCollected makes the screen apply the new visibility again.
            it.copy(show = showFilter,
                isCollected = false)
        }
    }
    fun setFilterCollected() {
        _filterState.update { it.copy(isCollected = true) }
    }

    protected fun setOfferStatus(show: Boolean, isChecked: Boolean) {
            // Replaces both fields at once.
            _offerState.value = _offerState.value.copy(show = show, isChecked = isChecked)
    }

    fun setOfferChecked(checked: Boolean) {
        _offerState.value = _offerState.value.copy(isChecked = checked)
    }


}
