/*
 * Tabs of the recordings library that parseMyRecordingsTab selects from a link's second path
 * segment; Other covers every unmatched segment.
 */
package app.catalog2

sealed class LibraryTab {
    object AvailableRecordings : LibraryTab()
    object ScheduledRecordings : LibraryTab()
    object Watching : LibraryTab()
    object Completed : LibraryTab()
    object Rentals : LibraryTab()
    object SharedWithMe : LibraryTab()
    object SharedByMe : LibraryTab()
    object Favorite : LibraryTab()
    object Other : LibraryTab()
}
