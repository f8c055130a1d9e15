package app.search

/**
 * How a search's results matched the query: exactly, FUZZY when only a relaxed form of the query
 * matched, GHOST when nothing matched and recommendations stand in for results.
 */
enum class SearchMode {
    EXACT,
    FUZZY,
    GHOST,
}
