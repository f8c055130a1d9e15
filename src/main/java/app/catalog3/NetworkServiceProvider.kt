/*
 * Abstracts how callers obtain a CatalogApi, hiding its construction.
 */
package app.catalog3

interface NetworkServiceProvider {

    fun getService(): CatalogApi

}
