/*
 * Hands storage info lookup to CategoryStorageRepository; a null result comes straight from the
 * repository.
 */
package app.home2

import category.storage.CategoryStorageRepository
import com.melvero.mca.gvpclient.model.app.StorageInfo

class StorageInfoFetcher(private val homeRepository: CategoryStorageRepository) {

    suspend fun fetchStorageInfo(): StorageInfo? = homeRepository.getStorageInfo()
}
