/*
 * Declares a suspending search over Quadezo catalog contents, narrowed by content types and an
 * optional query, user and profile, with a limit for related contents. It returns catalog items or
 * a client error in the app's Result type.
 */
package app.datasource

import app.result.Result
import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.Profile
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem

interface QuadezoSearchNetworkDataSource {
    /**
     * The Result itself is non-null, so failures reach callers only as a Failure.
     */
    suspend fun searchContents(
        query: String?,
        pid: String,
        quadezoContentTypes: Array<QuadezoContentType>,
        user: User?,
        profile: Profile?,
        uxReference: String?,
        detailRelatedContentsLimit: Int
    ): Result<GVPClientException, List<QuadezoGenericCatalogItem>>
}
