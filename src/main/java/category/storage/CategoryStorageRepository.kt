/*
 * Abstracts suspending access to category sections and storage info, with a reset.
 */
package category.storage

import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.StorageInfo
import app.result.Result

interface CategoryStorageRepository {

    /**
     * Errors are typed as GVPClientException inside the returned result.
     */
    suspend fun getCategorySections(): Result<GVPClientException, List<CategorySection>>

    suspend fun getStorageInfo(): StorageInfo?

    fun reset()
}
