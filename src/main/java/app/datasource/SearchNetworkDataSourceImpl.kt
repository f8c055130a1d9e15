/*
 * Implements CatalogSearchSource by turning each search call into one Quadezo page request and
 * returning that page as typed catalog items. The class holds no fields: every call reads the
 * current cache key and GvpConfigFacade.deviceHeader afresh, then hands them with the caller's
 * arguments to a request obtained from Koin. The four methods differ only in the request type, the
 * log tag and the extra filter arguments of searchCatalogFiltered.
 */
package app.datasource

import app.config2.GvpConfigFacade
import app.error.GVPClientException
import app.quadezo.search.QuadezoSearchAllItemsRequest
import app.quadezo.search.QuadezoSearchAllItemsUnpagedRequest
import app.quadezo.search.QuadezoSearchFastAvodItemsRequest
import app.quadezo.search.QuadezoSearchLiveItemsRequest
import app.logging.GvpClientLogger
import app.result.Result
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.compact
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * All four searches (all items, live, L7D through the unpaged request, VoD with filters) follow
 * the same steps: compute a cache key, obtain a request from Koin, configure it, request one page
 * at offset, cast the content, then run compact over its list. A failure is passed on unchanged.
 */
class QuadezoSearchNetworkDataSourceNormalImpl : CatalogSearchSource, KoinComponent {
    /**
     * Uses QuadezoSearchAllItemsRequest and the searchAll log tag. offset is passed both to
     * configure and to requestPage, so within one call the two always see the same value.
     */
    override suspend
            fun searchCatalog(query: String,
                          searchFields: Array<String>,
                          orderBy: String,
                          enableSuggestions: Boolean,
                          commercialOffer: String,
                          subscriptions: String,
                          offset: Int,
                          pageLimit: Int): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        // Read on every call rather than stored, so the key is whatever CacheTimeKey reports at
        // the moment of this request.
        val cacheKey = CacheTimeKey.currentCacheKey()

        val quadezoSearchRequest: QuadezoSearchAllItemsRequest = get()
        // The device types are the CA device types header the other catalogue requests send.
        quadezoSearchRequest.configure(commercialOffer, query, searchFields,
                GvpConfigFacade.deviceHeader, cacheKey,
                orderBy, enableSuggestions, subscriptions, offset, pageLimit)

        // Every method keeps this order: configure with all arguments first, then requestPage.
        val result = quadezoSearchRequest.requestPage(offset)

        return when (result) {
            is Result.Success -> {
                val response =
                    result.value
                GvpClientLogger.d {
                    "searchAll(-) success! count=${(response.content as BasePaginatedContent<*>).count}"
                }
                // Unchecked because of erasure: a list holding other item types is not rejected
                // here and fails only when an element is read as QuadezoGenericCatalogItem.
                @Suppress("UNCHECKED_CAST")
                val content: BasePaginatedContent<QuadezoGenericCatalogItem> =
                        response.content as BasePaginatedContent<QuadezoGenericCatalogItem>
                content.list.compact()
                // Only response.content is wrapped and returned; the rest of the response is not
                // passed on to the caller.
                Result.Success(content)
            }
            is Result.Failure -> {
                val cause = result.value
                GvpClientLogger.d {
                    "searchAll(-) failure!"
                }

                // A new Failure is built around the same cause because the success type of result
                // is the whole response, not the paginated content this method returns.
                Result.Failure(cause)
            }
        }
    }

    override suspend
            /**
             * Same flow as searchCatalog, but with QuadezoSearchLiveItemsRequest and the
             * searchLive log tag.
             */
            fun searchCatalogNamed(query: String,
                           searchFields: Array<String>,
                           orderBy: String,
                           enableSuggestions: Boolean,
                           commercialOffer: String,
                           subscriptions: String,
                           offset: Int,
                           pageLimit: Int): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        val cacheKey = CacheTimeKey.currentCacheKey()

        val quadezoSearchRequest:QuadezoSearchLiveItemsRequest =  get()
        quadezoSearchRequest.configure(commercialOffer, query, searchFields,
                GvpConfigFacade.deviceHeader, cacheKey,
                orderBy, enableSuggestions, subscriptions, offset, pageLimit)

        val result = quadezoSearchRequest.requestPage(offset)

        return when (result) {
            is Result.Success -> {
                val response =
                    result.value
                GvpClientLogger.d {
                    "searchLive(-) success! count=${(response.content as BasePaginatedContent<*>).count}"
                }
                // Same unchecked cast as in searchCatalog: item types are not checked until
                // elements are read.
                @Suppress("UNCHECKED_CAST")
                val content: BasePaginatedContent<QuadezoGenericCatalogItem> =
                        response.content as BasePaginatedContent<QuadezoGenericCatalogItem>
                content.list.compact()
                Result.Success(content)
            }
            is Result.Failure -> {
                val cause = result.value
                GvpClientLogger.d {
                    "searchLive(-) failure!"
                }

                // The cause is re-wrapped to fit this method's success type, as in searchCatalog.
                Result.Failure(cause)
            }
        }
    }

    /**
     * Same flow with QuadezoSearchAllItemsUnpagedRequest and the searchL7D log tag; offset and
     * pageLimit are still passed to configure and requestPage exactly as in the paged searches.
     */
    override suspend fun searchCatalogDefault(query: String,
                                   searchFields: Array<String>,
                                   orderBy: String,
                                   enableSuggestions: Boolean,
                                   commercialOffer: String,
                                   subscriptions: String,
                                   offset: Int,
                                   pageLimit: Int): Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        val cacheKey = CacheTimeKey.currentCacheKey()

        val quadezoSearchRequest: QuadezoSearchAllItemsUnpagedRequest = get()
        quadezoSearchRequest.configure(commercialOffer, query, searchFields,
                GvpConfigFacade.deviceHeader, cacheKey,
                orderBy, enableSuggestions, subscriptions, offset, pageLimit)

        // Even this unpaged request is asked for the page at offset, so a non-zero offset is
        // forwarded to it just as it is elsewhere.
        val result = quadezoSearchRequest.requestPage(offset)

        return when (result) {
            is Result.Success -> {
                val response =
                    result.value
                GvpClientLogger.d {
                    "searchL7D(-) success! count=${(response.content as BasePaginatedContent<*>).count}"
                }
                @Suppress("UNCHECKED_CAST")
                val content: BasePaginatedContent<QuadezoGenericCatalogItem> =
                        response.content as BasePaginatedContent<QuadezoGenericCatalogItem>
                content.list.compact()
                Result.Success(content)
            }
            is Result.Failure -> {
                val cause = result.value
                GvpClientLogger.d {
                    "searchL7D(-) failure!"
                }

                Result.Failure(cause)
            }
        }
    }

    /**
     * The only search that takes content types, result fields and commercialization types.
     * subscriptions and commercializationTypes may be null and go to configure as they are, so any
     * handling of null is left to QuadezoSearchFastAvodItemsRequest.
     */
    override suspend fun searchCatalogFiltered(query: String,
                                   searchFields: Array<String>,
                                   orderBy: String,
                                   enableSuggestions: Boolean,
                                   commercialOffer: String,
                                   subscriptions: String?,
                                   offset: Int,
                                   pageLimit: Int,
                                   quadezoContentTypes: Array<QuadezoContentType>,
                                   fields: Array<String>,
                                   commercializationTypes: Array<String>?):
            Result<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        val cacheKey = CacheTimeKey.currentCacheKey()
        val quadezoSearchRequest: QuadezoSearchFastAvodItemsRequest =
                get()
        // The three filter arrays follow the same ten arguments the other searches pass, in the
        // same order.
        quadezoSearchRequest.configure(commercialOffer, query, searchFields,
                GvpConfigFacade.deviceHeader, cacheKey,
                orderBy, enableSuggestions, subscriptions, offset, pageLimit,
                quadezoContentTypes, fields, commercializationTypes)

        val result = quadezoSearchRequest.requestPage(offset)

        return when (result) {
            is Result.Success -> {
                val response =
                    result.value
                GvpClientLogger.d {
                    "searchVod(-) success! count=${(response.content as BasePaginatedContent<*>).count}"
                }
                @Suppress("UNCHECKED_CAST")
                val content: BasePaginatedContent<QuadezoGenericCatalogItem> =
                        response.content as BasePaginatedContent<QuadezoGenericCatalogItem>
                // As in the other searches, compact is run over the list of the same content
                // object that is then wrapped and returned.
                content.list.compact()
                Result.Success(content)
            }
            is Result.Failure -> {
                val cause = result.value
                GvpClientLogger.d {
                    "searchVod(-) failure!"
                }

                // The cause is passed on unchanged, logged under the searchVod tag.
                Result.Failure(cause)
            }
        }
    }
}
