package app.datasource

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.Profile
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem

interface ItemSearchSource {
    /**
     * pid may be null while user and profile are required; failures come back as
     * GVPClientException.
     */
    suspend fun searchItems(
        query: String,
        pid: String?,
        user: User,
        profile: Profile,
        uxReference: String,
        limit: Int
    ): Result<GVPClientException, List<QuadezoGenericCatalogItem>>
}
