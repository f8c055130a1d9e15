/*
 * Argument-free signals that show, hide or switch the genre filter's floating button and foot bar.
 */
package epg2

sealed class FilterGenreEvent {
    data object ShowFabFilterGenre : FilterGenreEvent()
    data object HideFootBarAndFabFilterGenre : FilterGenreEvent()
    data object ShowFootBarFilterGenre : FilterGenreEvent()
    data object InitGenreFilterGenre : FilterGenreEvent()
    data object ChangeToFabButton : FilterGenreEvent()
}
