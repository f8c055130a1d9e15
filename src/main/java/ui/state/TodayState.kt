/*
 * Today state with one case: live schedules are available.
 */
package ui.state

sealed class TodayState {

    data object LiveSchedulesAvailable : TodayState()
}
