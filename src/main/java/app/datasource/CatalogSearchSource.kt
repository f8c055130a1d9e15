/*
 * Declares four suspending catalog searches that each return a page of QuadezoGenericCatalogItem
 * inside a Result whose failure side is GVPClientException. CatalogSearchRepository resolves an
 * implementation through ContextHolder and forwards its matching calls here unchanged.
 */
package app.datasource

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem

interface CatalogSearchSource {
    /**
     * searchCatalog, searchCatalogNamed and searchCatalogDefault share exactly the same non-null
     * parameter list, so callers choose among them by name alone and the compiler will not catch a
     * swap.
     */
    suspend fun searchCatalog(
        query: String,
        searchFields: Array<String>,
        orderBy: String,
        enableSuggestions: Boolean,
        commercialOffer: String,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>>

    suspend fun searchCatalogNamed(
        query: String,
        searchFields: Array<String>,
        orderBy: String,
        enableSuggestions: Boolean,
        commercialOffer: String,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>>

    suspend fun searchCatalogDefault(
        query: String,
        searchFields: Array<String>,
        orderBy: String,
        enableSuggestions: Boolean,
        commercialOffer: String,
        subscriptions: String,
        offset: Int,
        pageLimit: Int
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>>

    /**
     * Unlike the other three, subscriptions may be null here and commercializationTypes is
     * optional, while quadezoContentTypes and fields must be given.
     */
    suspend fun searchCatalogFiltered(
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
    ): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>>
}
