/*
 * Sealed marker interface; Default is its only declared variant.
 */
package app.epg.lineup

sealed interface ListItemMarker {
    object Default : ListItemMarker
}
