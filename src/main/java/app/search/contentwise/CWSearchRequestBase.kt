/*
 * Holds the parameters shared by the search requests and fills them in configure. Subclasses send
 * them in callPaginatedRequest, which fetchResponse delegates to. configure must run before any
 * fetch, because several fields are lateinit. The sort handling keeps a personal sort apart from
 * other sort values.
 */
package app.search.contentwise

import retrofit2.Response
import app.catalog5.RandomStrings
import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSortType
import request.BasePaginatedRequest

abstract class CWSearchRequestBase : BasePaginatedRequest<BasePaginatedContent<QuadezoGenericCatalogItem>>() {

    /**
     * Setters are private, so only configure in this class writes these values; subclasses can
     * only read them.
     */
    protected var commercialOffer: String? = null
        private set
    protected var region: String? = null
        private set
    protected var suggestionsEnabled: Boolean = false
        private set
    protected var subscriptions: String? = null
        private set
    protected var orderBy: String? = null
        private set
    protected var personalOrderBy: String? = null
        private set
    protected var offset: Int = 0
        private set
    /**
     * Default page size used only if configure has not yet run.
     */
    protected var pageLimit: Int = 1000
        private set
    protected var searchFields: Array<String> = arrayOf()
        private set
    /**
     * These lateinit fields throw on access until configure has assigned them.
     */
    protected lateinit var term: String
    protected lateinit var userId: String
    protected var profileId: String? = null
        private set
    protected lateinit var pxUxr: String
    protected lateinit var pxDeviceType: String
    protected lateinit var cacheTime: String


    open fun configure(
        term: String,
        searchFields: Array<String>,
        orderBy: String?,
        enableSuggestions: Boolean,
        uxReference: String,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int,
        cacheTime: String
    ) {
        // The UX and device values come from GvpConfigFacade rather than straight from the
        // arguments.
        this.pxUxr = GvpConfigFacade.getPxUxr(uxReference)
        this.pxDeviceType = GvpConfigFacade.getPxDeviceType()
        this.commercialOffer = commercialOffer
        this.term = term
        this.searchFields = searchFields
        // Region is always read from config on each configure; callers cannot pass it.
        this.region = GvpConfigFacade.getRegion()
        this.cacheTime = cacheTime
        this.suggestionsEnabled = enableSuggestions
        this.subscriptions = subscriptions
        this.userId = userId?.toString().orEmpty()
        this.profileId = profileId?.toString()

        // The match ignores case. If orderBy matches the personal sort value, both orderBy and
        // personalOrderBy take it. Any other non-empty value clears personalOrderBy and becomes
        // orderBy. A null orderBy never matches here, because the nullable equals returns false.
        if (orderBy.equals(QuadezoSortType.PERSONAL.value, ignoreCase = true)) {
            this.personalOrderBy = orderBy
        } else if (!orderBy.isNullOrEmpty()) {
            this.personalOrderBy = null
        }
        // Null or empty orderBy keeps the earlier value, so a reused instance keeps its previous
        // sort; personalOrderBy likewise keeps its value when orderBy is null or empty.
        if (!orderBy.isNullOrEmpty()) {
            this.orderBy = orderBy
        }

        // Paging values are replaced on every configure, unlike orderBy.
        this.offset = offset
        this.pageLimit = pageLimit
    }

    /**
     * Each subclass picks the endpoint here; fetchResponse only delegates to it.
     */
    abstract suspend fun callPaginatedRequest(): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>>

    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>> =
        callPaginatedRequest()
}
