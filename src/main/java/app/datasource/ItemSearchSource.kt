package app.datasource

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.Profile
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem

interface ItemSearchSource {
    /**
     * Any argument but the limit may be null; failures come back as GVPClientException.
     */
    suspend fun searchItems(
        query: String?,
        pid: String?,
        user: User?,
        profile: Profile?,
        uxReference: String?,
        limit: Int
    ): Result<GVPClientException, List<QuadezoGenericCatalogItem>>
}
