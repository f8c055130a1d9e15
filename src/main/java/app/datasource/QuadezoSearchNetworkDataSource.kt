package app.datasource

import arrow.core.Either
import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.Profile
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem

interface QuadezoSearchNetworkDataSource {
    /**
     * Every argument is required and the Either itself is non-null, so failures reach callers only
     * as a Left.
     */
    suspend fun searchContents(
        query: String,
        pid: String,
        quadezoContentTypes: Array<QuadezoContentType>,
        user: User,
        profile: Profile,
        uxReference: String,
        detailRelatedContentsLimit: Int
    ): Either<GVPClientException, List<QuadezoGenericCatalogItem>>
}
