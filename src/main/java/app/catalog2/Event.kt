/*
 * Fixed set of singleton states covering load outcomes, visibility and playback changes, and a
 * pending mark; being sealed, a when over them can be exhaustive.
 */
package app.catalog2

sealed class Event {

    object Idle : Event()
    object Loading : Event()
    object Success : Event()
    object Failure : Event()
    object Empty : Event()
    object Retry : Event()

    object Cancelled : Event()
    object Paused : Event()
    object Resumed : Event()
    object Hidden : Event()
    object Shown : Event()
    object Expanded : Event()
    object Collapsed : Event()
    object Dismissed : Event()

    object Pending : Event()
}
