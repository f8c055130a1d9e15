/*
 * Contract for fetching catalog items related to a live schedule, returning either a client
 * exception or the item list; the user may be null.
 */
package related

import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import app.result.Result

interface RelatedItemsSource {

    suspend fun downloadRelatedContentItems(
        schedule: LiveSchedule,
        uxReference: String,
        limit: Int,
        user: User?
    ): Result<GVPClientException, List<QuadezoGenericCatalogItem>>

}
