package app.catalog3

/**
 * Request sizes of the catalogue calls: pids are fetched in chunks of [batchSize]
 * (request/BasePidsRequest), search pages hold [pageLimit] items (the quadezo search requests),
 * as QuadezoCatalogPager's pages do.
 */
object CatalogDefaults {
    const val batchSize = 50
    const val pageLimit = 15
}
