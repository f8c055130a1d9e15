/*
 * Clock state with one case, UpdateTimeTick, for time-tick updates.
 */
package ui.state

sealed class ClockState {

    data object UpdateTimeTick : ClockState()
}
