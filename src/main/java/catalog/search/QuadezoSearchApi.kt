/*
 * Declares the catalog search contract as thirteen suspend functions, each returning a Result
 * whose failure side is GVPClientException. Twelve of them return a PagedList of
 * QuadezoGenericCatalogItem, take offset and pageLimit for paging, and take a subscriptions
 * string. Autocomplete is the exception: it returns an Autocomplete for a query and uxReference.
 * The paged variants differ mainly in which of searchFields, orderBy, enableSuggestions, pxFilter
 * and uxReference they accept.
 */
package catalog.search

import com.melvero.mca.gvpclient.model.Autocomplete
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem

import app.catalog.types.PxFilter
import app.config.PagedList
import app.error.GVPClientException

import app.result.Result

interface QuadezoSearchApi {

    /**
     * Takes a PxFilter on top of the full parameter set; searchPxFilteredAlt and
     * searchPxFilteredTitles declare the identical parameter list.
     */
    suspend fun searchPxFiltered(
        query: String,
        searchFields: Array<String>?,
        orderBy: String,
        enableSuggestions: Boolean,
        pxFilter: PxFilter,
        uxReference: String,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>>

    /**
     * Full parameter set with uxReference but no PxFilter; searchFields is nullable in every
     * method that takes it.
     */
    suspend fun searchWithUxReference(
        query: String,
        searchFields: Array<String>?,
        orderBy: String,
        enableSuggestions: Boolean,
        uxReference: String,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>>

    /**
     * The only non-paged call here: it has no offset, pageLimit or subscriptions, and succeeds
     * with an Autocomplete rather than a PagedList.
     */
    suspend fun autocomplete(
        query: String,
        uxReference: String
    ): Result<GVPClientException, Autocomplete>

    /**
     * Takes searchFields, orderBy and enableSuggestions but no uxReference, the same parameter
     * list as searchLibrary and searchOffers.
     */
    suspend fun searchCatalog(
        query: String,
        searchFields: Array<String>?,
        orderBy: String,
        enableSuggestions: Boolean,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>>

    /**
     * Narrow form with only query, uxReference, subscriptions and paging; searchTitles,
     * searchProgrammes and searchAssets share this parameter list.
     */
    suspend fun searchContent(
        query: String,
        uxReference: String,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>>

    suspend fun searchTitles(
        query: String,
        uxReference: String,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>>

    suspend fun searchLibrary(
        query: String,
        searchFields: Array<String>?,
        orderBy: String,
        enableSuggestions: Boolean,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>>

    suspend fun searchProgrammes(
        query: String,
        uxReference: String,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>>

    suspend fun searchPxFilteredAlt(
        query: String,
        searchFields: Array<String>?,
        orderBy: String,
        enableSuggestions: Boolean,
        pxFilter: PxFilter,
        uxReference: String,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>>

    /**
     * Shares searchCatalog's seven leading parameters; the content type, field and
     * commercialization arrays default to null, so callers may omit any of them.
     */
    suspend fun getVod(
        query: String,
        searchFields: Array<String>?,
        orderBy: String,
        enableSuggestions: Boolean,
        subscriptions: String,
        offset: Int,
        pageLimit: Int,
        quadezoContentTypes: Array<QuadezoContentType>? = null,
        fields: Array<String>? = null,
        commercializationTypes: Array<String>? = null
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>>

    suspend fun searchAssets(
        query: String,
        uxReference: String,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>>

    suspend fun searchOffers(
        query: String,
        searchFields: Array<String>?,
        orderBy: String,
        enableSuggestions: Boolean,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>>

    suspend fun searchPxFilteredTitles(
        query: String,
        searchFields: Array<String>?,
        orderBy: String,
        enableSuggestions: Boolean,
        pxFilter: PxFilter,
        uxReference: String,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, PagedList<QuadezoGenericCatalogItem>>
}
