/*
 * Contract for fetching category sections and storage info. A successful storage-info fetch may
 * still carry null, which is distinct from a failure.
 */
package app.datasource

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.bff.BFFStorageInfo

interface CategoryStorageApi {
    suspend fun fetchCategorySections(): Result<GVPClientException, List<CategorySection>>
    suspend fun fetchStorageInfo(): Result<GVPClientException, BFFStorageInfo?>
}
