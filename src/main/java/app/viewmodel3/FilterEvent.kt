/*
 * One-shot signal asking the screen to move the filter button.
 */
package app.viewmodel3

sealed interface FilterEvent {
    object ChangeFilterEvent : FilterEvent
}
