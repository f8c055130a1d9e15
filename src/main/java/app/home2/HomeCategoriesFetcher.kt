/*
 * Passes category section loading straight to CategoryStorageRepository and returns its Result of
 * sections or GVPClientException unchanged.
 */
package app.home2

import app.error.GVPClientException
import category.storage.CategoryStorageRepository
import com.melvero.mca.gvpclient.model.app.CategorySection
import app.result.Result

class HomeCategoriesFetcher(private val homeRepository: CategoryStorageRepository) {

    suspend fun fetchCategories(): Result<GVPClientException, List<CategorySection>> = homeRepository.getCategorySections()
}
