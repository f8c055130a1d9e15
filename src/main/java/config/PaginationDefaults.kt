package config

/**
 * Page size of the paginated pid requests (request/BasePaginatedPidsRequest): pids go in batches
 * of this many, and each page advances the offset by it.
 */
object PaginationDefaults {
    const val pageSize = 50
}
