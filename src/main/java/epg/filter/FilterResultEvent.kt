/*
 * One-shot signals sent through the view model's event channel.
 */
package epg.filter

sealed interface FilterResultEvent {
    object SchedulesChanged : FilterResultEvent
    object GenreChanged : FilterResultEvent
    object TimeTicked : FilterResultEvent
}
