package app.search.contentwise

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import request.BasePaginatedRequest

/**
 * @pxDeviceType This param identifies the device type.
 * @pxUxr This param identifies the profile's UxReference.
 * @commercialOffer This param identfies the profile's commercialOffer.
 * @subscriptions This param identfies the subscriptions the profile has
 * @term This param identifies the term to be searched for.
 * @offset [offset] The offset to be used in the search.
 * @pageLimit This param identifies the page limit to be sent to the service.
 *
 */
abstract class PaginatedSearchRequest : BasePaginatedRequest<BasePaginatedContent<QuadezoGenericCatalogItem>>() {
    /**
     * The lateinit fields are set only by configure. Reading them before configure has run throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var userId: String
    protected var profileId: String? = null
    protected lateinit var pxDeviceType: String
    protected lateinit var pxUxr: String
    protected var commercialOffer: String? = null
    protected var subscriptions: String? = null
    protected lateinit var term: String
    /**
     * Kept private and exposed read-only through pageOffset, so only configure can change it.
     */
    private var offset: Int = 0
    protected val pageOffset
        get() = offset

    /**
     * configure always overwrites this default.
     */
    protected var pageLimit: Int = 1000

    fun configure(
        term: String,
        uxReference: String,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int,
    ) {
        this.pxUxr = GvpConfigFacade.buildPxUxr(uxReference)
        this.pxDeviceType = GvpConfigFacade.pxDeviceType()
        this.commercialOffer = commercialOffer
        this.term = term
        this.subscriptions = subscriptions
        // A null userId becomes an empty string, while a null profileId stays null.
        this.userId = userId?.toString().orEmpty()
        this.profileId = profileId?.toString()
        this.offset = offset
        this.pageLimit = pageLimit
    }
}
