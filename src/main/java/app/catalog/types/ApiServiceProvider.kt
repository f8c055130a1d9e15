/*
 * Declares the one factory call that yields a SearchServiceAll service instance.
 */
package app.catalog.types

interface ApiServiceProvider {
    fun createApiService(): SearchServiceAll
}
