/*
 * Requests one page of the catalog items under a subscription. prepareRequest stores the user,
 * profile, subscription, paging and device settings in the pager's fields, and fetchResponse reads
 * them all into a single SearchServiceAll call. prepareRequest must run first, because reading the
 * lateinit fields before it throws UninitializedPropertyAccessException.
 */
package app.catalog.quadezo

import retrofit2.Response
import app.catalog.types.SearchServiceAll
import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSortType
import java.util.Locale
import request.BasePaginatedRequest

class QuadezoCatalogPager(private val retrofitService: SearchServiceAll) :
    BasePaginatedRequest<BasePaginatedContent<QuadezoGenericCatalogItem>>() {

    /**
     * Stays -1 until prepareRequest sets it, and fetchResponse then sends it as the text "-1".
     */
    private var userId: Long = -1
    private var profileId: String? = null
    private var subscriptionId: Long = -1
    private lateinit var uxReference: String
    private var pageOffset = 0
    private var pageLimit = 15
    private lateinit var deviceType: String
    private lateinit var sortOrder: String
    private lateinit var subscriptionKey: String

    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>> {
        return retrofitService.getVoDChildrenSubscriptionFromCW(
            userId = this.userId.toString(),
            profileId = this.profileId,
            contentPid = formatSubscriptionId(this.subscriptionId),
            devicesTypes = GvpConfigFacade.deviceHeader,
            limit = this.pageLimit,
            offset = this.pageOffset,
            pxDeviceType = this.deviceType,
            pxOrder = this.sortOrder,
            pxSub = this.subscriptionKey,
            pxUxr = this.uxReference,
        )
    }

    /**
     * Yields the lowercase content id, so 42 gives "sub42", while pxSub, set in prepareRequest,
     * keeps the uppercase "SUB42".
     */
    fun formatSubscriptionId(subId: Long): String =
        "SUB".lowercase(Locale.getDefault()) + subId

    fun prepareRequest(
        userId: Long,
        profileId: Long?,
        subId: Long,
        uxReference: String,
        offset: Int,
        limit: Int
    ) {
        this.userId = userId
        // A null profile stays null here and is passed to the service as it is.
        this.profileId = profileId?.toString()
        this.subscriptionId = subId
        // Retrofit encodes the query value.
        this.uxReference = uxReference
        this.deviceType = GvpConfigFacade.getDeviceType().value.toString()
        this.sortOrder = QuadezoSortType.PERSONAL.value.lowercase()
        this.subscriptionKey = "SUB$subId"

        // Offset and limit are stored as given, with no range check, and limit is 15 only until
        // the first prepareRequest.
        this.pageOffset = offset
        this.pageLimit = limit
    }

}
