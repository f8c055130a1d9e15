/*
 * Enumerates four search content types: ALL, VOD, LIVE and L7D.
 */
package app.search2

enum class SearchContentType {
    ALL,
    VOD,
    LIVE,
    L7D
}
