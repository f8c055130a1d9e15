package app.datasource

/**
 * Combined catalog data source interface.
 * Extends both [QuadezoCatalogSource] and [CwCatalogSource] for complete catalog functionality.
 */
interface CatalogDataSource : QuadezoCatalogSource, CwCatalogSource
