/*
 * Presents one catalog search entry point by forwarding each call, with its arguments in order and
 * its result untouched, to one of three collaborators fetched from the shared ContextHolder. The
 * four methods declared by CatalogSearchSource go to searchSource. Autocomplete and the searches
 * with nullable searchFields and orderBy go to autocompleteSource, and the uxReference-keyed
 * searches go to pagedSource. Calls share no state beyond these three references, and no argument
 * is checked, defaulted or transformed here.
 */
package app.datasource

import app.error.GVPClientException
import app.result.Result
import app.security.ContextHolder
import app.catalog.types.PxFilter
import com.melvero.mca.gvpclient.model.Autocomplete
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem

/**
 * Implements CatalogSearchApi and also names its three parent contracts directly; every override
 * is a one-line forward, so behavior, validation and error mapping all live in the delegates.
 */
class CatalogSearchRepository :
    CatalogSearchApi,
    CatalogSearchSource,
    CatalogSearchApi2,
    QuadezoCatalogApi {

    /**
     * Resolved once from the ContextHolder singleton when the repository is constructed, so that
     * binding must already exist then, and later registry changes do not reach an existing
     * instance. It serves the four calls whose searchFields and orderBy are non-null.
     */
    private val searchSource: CatalogSearchSource =
        ContextHolder.getInstance().get<CatalogSearchSource>()

    /**
     * Resolved the same way. Besides autocomplete, it receives every search here that takes
     * nullable searchFields and orderBy, including searchByPid and the pxFilter overload of
     * searchCatalog.
     */
    private val autocompleteSource: CatalogSearchApi2 =
        ContextHolder.getInstance().get<CatalogSearchApi2>()

    /**
     * Resolved the same way; it receives the four searches keyed by a non-null uxReference with
     * nullable user, profile, offer and subscription values.
     */
    private val pagedSource: QuadezoCatalogApi =
        ContextHolder.getInstance().get<QuadezoCatalogApi>()

    /**
     * This overload takes only non-null arguments and goes to searchSource, while the overload
     * further down with pxFilter and nullable types goes to autocompleteSource; Kotlin picks
     * between them by the argument types at the call site.
     */
    override suspend fun searchCatalog(
        query: String,
        searchFields: Array<String>,
        orderBy: String,
        enableSuggestions: Boolean,
        commercialOffer: String,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        // Arguments are passed positionally in declaration order, so a reordering in either
        // interface would silently swap same-typed values such as commercialOffer and
        // subscriptions.
        return searchSource.searchCatalog(
            query,
            searchFields,
            orderBy,
            enableSuggestions,
            commercialOffer,
            subscriptions,
            offset,
            pageLimit
        )
    }

    /**
     * Returns BaseResponse<Autocomplete> rather than paginated content, and it is the only call
     * here without offset and pageLimit.
     */
    override suspend fun autocomplete(
        query: String,
        uxReference: String?,
        userId: Long?,
        profileId: Long?
    ): Result<GVPClientException, BaseResponse<Autocomplete>> {
        return autocompleteSource.autocomplete(query, uxReference, userId, profileId)
    }

    /**
     * searchPage, searchContent, searchItems and searchTrending have identical parameter lists and
     * all go to pagedSource, so choosing the wrong one compiles without warning.
     */
    override suspend fun searchPage(
        query: String,
        uxReference: String,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        return pagedSource.searchPage(query, uxReference, userId, profileId, commercialOffer, subscriptions, offset, pageLimit)
    }

    /**
     * Carries the widest argument set here, fifteen values including content types, fields and
     * pid, all forwarded to autocompleteSource with nothing defaulted.
     */
    override suspend fun searchWithTypes(
        query: String,
        searchFields: Array<String>?,
        orderBy: String?,
        enableSuggestions: Boolean,
        pxFilter: PxFilter?,
        uxReference: String?,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int,
        quadezoContentTypes: Array<QuadezoContentType>?,
        fields: Array<String>?,
        pid: String?
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        return autocompleteSource.searchWithTypes(
            query,
            searchFields,
            orderBy,
            enableSuggestions,
            pxFilter,
            uxReference,
            userId,
            profileId,
            commercialOffer,
            subscriptions,
            offset,
            pageLimit,
            quadezoContentTypes,
            fields,
            pid
        )
    }

    /**
     * Same parameter list as the non-null searchCatalog and searchCatalogDefault; only the name
     * decides which searchSource method runs.
     */
    override suspend fun searchCatalogNamed(
        query: String,
        searchFields: Array<String>,
        orderBy: String,
        enableSuggestions: Boolean,
        commercialOffer: String,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        return searchSource.searchCatalogNamed(
            query,
            searchFields,
            orderBy,
            enableSuggestions,
            commercialOffer,
            subscriptions,
            offset,
            pageLimit
        )
    }

    override suspend fun searchContent(
        query: String,
        uxReference: String,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        // The Result and any thrown exception reach the caller unchanged, since nothing here
        // catches or maps them.
        return pagedSource.searchContent(query, uxReference, userId, profileId, commercialOffer, subscriptions, offset, pageLimit)
    }

    override suspend fun searchItems(
        query: String,
        uxReference: String,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        return pagedSource.searchItems(query, uxReference, userId, profileId, commercialOffer, subscriptions, offset, pageLimit)
    }

    /**
     * The overload with pxFilter and nullable fields goes to autocompleteSource, not searchSource,
     * even though it shares the searchCatalog name.
     */
    override suspend fun searchCatalog(
        query: String,
        searchFields: Array<String>?,
        orderBy: String?,
        enableSuggestions: Boolean,
        pxFilter: PxFilter?,
        uxReference: String?,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        return autocompleteSource.searchCatalog(
            query,
            searchFields,
            orderBy,
            enableSuggestions,
            pxFilter,
            uxReference,
            userId,
            profileId,
            commercialOffer,
            subscriptions,
            offset,
            pageLimit
        )
    }

    /**
     * Matches the pxFilter overload of searchCatalog minus pxFilter, and enableSuggestions stays a
     * non-null Boolean while the other options are nullable.
     */
    override suspend fun searchSuggestions(
        query: String,
        searchFields: Array<String>?,
        orderBy: String?,
        enableSuggestions: Boolean,
        uxReference: String?,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        return autocompleteSource.searchSuggestions(
            query,
            searchFields,
            orderBy,
            enableSuggestions,
            uxReference,
            userId,
            profileId,
            commercialOffer,
            subscriptions,
            offset,
            pageLimit
        )
    }

    override suspend fun searchTrending(
        query: String,
        uxReference: String,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        return pagedSource.searchTrending(query, uxReference, userId, profileId, commercialOffer, subscriptions, offset, pageLimit)
    }

    /**
     * Third of the identical non-null searchSource signatures, told apart from the other two only
     * by name.
     */
    override suspend fun searchCatalogDefault(
        query: String,
        searchFields: Array<String>,
        orderBy: String,
        enableSuggestions: Boolean,
        commercialOffer: String,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        return searchSource.searchCatalogDefault(
            query,
            searchFields,
            orderBy,
            enableSuggestions,
            commercialOffer,
            subscriptions,
            offset,
            pageLimit
        )
    }

    /**
     * Same twelve parameters, in the same order, as the pxFilter overload of searchCatalog and as
     * searchAll, and all three go to autocompleteSource.
     */
    override suspend fun searchFiltered(
        query: String,
        searchFields: Array<String>?,
        orderBy: String?,
        enableSuggestions: Boolean,
        pxFilter: PxFilter?,
        uxReference: String?,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        return autocompleteSource.searchFiltered(
            query,
            searchFields,
            orderBy,
            enableSuggestions,
            pxFilter,
            uxReference,
            userId,
            profileId,
            commercialOffer,
            subscriptions,
            offset,
            pageLimit
        )
    }

    /**
     * The only searchSource call with extra filters: quadezoContentTypes and fields are required,
     * while commercializationTypes and subscriptions may be null.
     */
    override suspend fun searchCatalogFiltered(
        query: String,
        searchFields: Array<String>,
        orderBy: String,
        enableSuggestions: Boolean,
        commercialOffer: String,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int,
        quadezoContentTypes: Array<QuadezoContentType>,
        fields: Array<String>,
        commercializationTypes: Array<String>?
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        return searchSource.searchCatalogFiltered(
            query,
            searchFields,
            orderBy,
            enableSuggestions,
            commercialOffer,
            subscriptions,
            offset,
            pageLimit,
            quadezoContentTypes,
            fields,
            commercializationTypes
        )
    }

    override suspend fun searchAll(
        query: String,
        searchFields: Array<String>?,
        orderBy: String?,
        enableSuggestions: Boolean,
        pxFilter: PxFilter?,
        uxReference: String?,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        return autocompleteSource.searchAll(
            query,
            searchFields,
            orderBy,
            enableSuggestions,
            pxFilter,
            uxReference,
            userId,
            profileId,
            commercialOffer,
            subscriptions,
            offset,
            pageLimit
        )
    }

    /**
     * pid sits fourth, between orderBy and enableSuggestions, unlike searchWithTypes where it
     * comes last, and the forward keeps that order.
     */
    override suspend fun searchByPid(
        query: String,
        searchFields: Array<String>?,
        orderBy: String?,
        pid: String?,
        enableSuggestions: Boolean,
        uxReference: String?,
        userId: Long?,
        profileId: Long?,
        commercialOffer: String?,
        subscriptions: String?,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        return autocompleteSource.searchByPid(
            query,
            searchFields,
            orderBy,
            pid,
            enableSuggestions,
            uxReference,
            userId,
            profileId,
            commercialOffer,
            subscriptions,
            offset,
            pageLimit
        )
    }
}
