/*
 * Exposes the repository's catalog state as a Flow, and each new collection first awaits prefetch,
 * which requests a repository update.
 */
package app.channel.store

import catalog.CatalogRepository
import catalog.CatalogState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onStart

class GetCatalogUseCase(
    private val catalogRepository: CatalogRepository
) {
    fun getState(): Flow<CatalogState> = catalogRepository.state
        .onStart { prefetch() }

    suspend fun prefetch() {
        catalogRepository.update()
    }
}
