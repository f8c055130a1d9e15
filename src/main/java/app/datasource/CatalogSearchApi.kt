package app.datasource

/**
 * CatalogSearchApi.kt
 * Combines the catalog search source contracts.
 */
interface CatalogSearchApi : CatalogSearchSource, CatalogSearchApi2, QuadezoCatalogApi
