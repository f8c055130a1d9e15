/*
 * Contract for loading catalog items related to a VoD item; the result is either a client
 * exception or the list, and user may be omitted.
 */
package app.vod.related

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.interfaces.VoDRelatedContentItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem

interface RelatedItemsRepository {
    suspend fun downloadRelatedContentItems(
        vodItem: VoDRelatedContentItem?,
        uxReference: String?,
        detailRelatedContentsLimit: Int,
        user: User? = null,
    ): Result<GVPClientException, List<QuadezoGenericCatalogItem>>
}
