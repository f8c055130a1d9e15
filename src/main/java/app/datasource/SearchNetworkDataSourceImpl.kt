package app.datasource

import app.config2.GvpConfigFacade
import app.error.GVPClientException
import app.quadezo.search.QuadezoSearchAllItemsRequest
import app.quadezo.search.QuadezoSearchAllItemsUnpagedRequest
import app.quadezo.search.QuadezoSearchFastAvodItemsRequest
import app.quadezo.search.QuadezoSearchLiveItemsRequest
import app.logging.GvpClientLogger
import arrow.core.Either
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.compact
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * All four searches follow the same steps: compute a cache key, obtain a request from Koin,
 * configure it, request one page at offset, cast the content, then run compact over its list. A
 * failure is passed on unchanged as a Left.
 */
class QuadezoSearchNetworkDataSourceNormalImpl : CatalogSearchSource, KoinComponent {
    override suspend
            fun searchAll(query: String,
                          searchFields: Array<String>,
                          orderBy: String,
                          enableSuggestions: Boolean,
                          commercialOffer: String,
                          subscriptions: String,
                          offset: Int,
                          pageLimit: Int): Either<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        // Computed once per call and handed to configure, so the request carries the key current
        // at call time.
        val cacheKey = CacheTimeKey.currentCacheKey()

        val quadezoSearchRequest: QuadezoSearchAllItemsRequest = get()
        // A null platformId is sent as an empty string rather than stopping the search.
        quadezoSearchRequest.configure(commercialOffer, query, searchFields,
                GvpConfigFacade.settings.platformId ?: "", cacheKey,
                orderBy, enableSuggestions, subscriptions, offset, pageLimit)

        // The same offset goes to configure and to requestPage; changing one without the other
        // would make them disagree.
        val result = quadezoSearchRequest.requestPage(offset)

        return when (result) {
            is Either.Right -> {
                val response =
                    result.b
                // The star projection is enough here because only count is read.
                GvpClientLogger.d {
                    "searchAll(-) success! count=${(response.content as BasePaginatedContent<*>).count}"
                }
                // Unchecked because of erasure: a list holding other item types is not rejected
                // here and fails only when an element is read as QuadezoGenericCatalogItem.
                @Suppress("UNCHECKED_CAST")
                val content: BasePaginatedContent<QuadezoGenericCatalogItem> =
                        response.content as BasePaginatedContent<QuadezoGenericCatalogItem>
                // The return value of compact is discarded and content is returned with the same
                // list object.
                compact(content.list)
                Either.Right(content)
            }
            is Either.Left -> {
                val cause = result.a
                // Only the method name is logged; the cause itself is returned to the caller.
                GvpClientLogger.d {
                    "searchAll(-) failure!"
                }

                Either.Left(cause)
            }
        }
    }

    override suspend
            fun searchLive(query: String,
                           searchFields: Array<String>,
                           orderBy: String,
                           enableSuggestions: Boolean,
                           commercialOffer: String,
                           subscriptions: String,
                           offset: Int,
                           pageLimit: Int): Either<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        val cacheKey = CacheTimeKey.currentCacheKey()

        // Same flow as searchAll, but it uses the live items request.
        val quadezoSearchRequest:QuadezoSearchLiveItemsRequest =  get()
        quadezoSearchRequest.configure(commercialOffer, query, searchFields,
                GvpConfigFacade.settings.platformId ?: "", cacheKey,
                orderBy, enableSuggestions, subscriptions, offset, pageLimit)

        val result = quadezoSearchRequest.requestPage(offset)

        return when (result) {
            is Either.Right -> {
                val response =
                    result.b
                GvpClientLogger.d {
                    "searchLive(-) success! count=${(response.content as BasePaginatedContent<*>).count}"
                }
                @Suppress("UNCHECKED_CAST")
                val content: BasePaginatedContent<QuadezoGenericCatalogItem> =
                        response.content as BasePaginatedContent<QuadezoGenericCatalogItem>
                compact(content.list)
                Either.Right(content)
            }
            is Either.Left -> {
                val cause = result.a
                GvpClientLogger.d {
                    "searchLive(-) failure!"
                }

                Either.Left(cause)
            }
        }
    }

    override suspend fun searchL7D(query: String,
                                   searchFields: Array<String>,
                                   orderBy: String,
                                   enableSuggestions: Boolean,
                                   commercialOffer: String,
                                   subscriptions: String,
                                   offset: Int,
                                   pageLimit: Int): Either<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        val cacheKey = CacheTimeKey.currentCacheKey()

        // Uses the unpaged request type, yet still passes offset and pageLimit to configure and
        // requestPage like the paged searches.
        val quadezoSearchRequest: QuadezoSearchAllItemsUnpagedRequest = get()
        quadezoSearchRequest.configure(commercialOffer, query, searchFields,
                GvpConfigFacade.settings.platformId ?: "", cacheKey,
                orderBy, enableSuggestions, subscriptions, offset, pageLimit)

        val result = quadezoSearchRequest.requestPage(offset)

        return when (result) {
            is Either.Right -> {
                val response =
                    result.b
                GvpClientLogger.d {
                    "searchL7D(-) success! count=${(response.content as BasePaginatedContent<*>).count}"
                }
                @Suppress("UNCHECKED_CAST")
                val content: BasePaginatedContent<QuadezoGenericCatalogItem> =
                        response.content as BasePaginatedContent<QuadezoGenericCatalogItem>
                compact(content.list)
                Either.Right(content)
            }
            is Either.Left -> {
                val cause = result.a
                GvpClientLogger.d {
                    "searchL7D(-) failure!"
                }

                Either.Left(cause)
            }
        }
    }

    override suspend fun searchVod(query: String,
                                   searchFields: Array<String>,
                                   orderBy: String,
                                   enableSuggestions: Boolean,
                                   commercialOffer: String,
                                   subscriptions: String,
                                   offset: Int,
                                   pageLimit: Int,
                                   quadezoContentTypes: Array<QuadezoContentType>,
                                   fields: Array<String>,
                                   commercializationTypes: Array<String>):
            Either<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        val cacheKey = CacheTimeKey.currentCacheKey()
        // Unlike the other searches, this request also takes content types, fields and
        // commercialization types as extra filters.
        val quadezoSearchRequest: QuadezoSearchFastAvodItemsRequest =
                get()
        quadezoSearchRequest.configure(commercialOffer, query, searchFields,
                GvpConfigFacade.settings.platformId ?: "", cacheKey,
                orderBy, enableSuggestions, subscriptions, offset, pageLimit,
                quadezoContentTypes, fields, commercializationTypes)

        val result = quadezoSearchRequest.requestPage(offset)

        return when (result) {
            is Either.Right -> {
                val response =
                    result.b
                GvpClientLogger.d {
                    "searchVod(-) success! count=${(response.content as BasePaginatedContent<*>).count}"
                }
                @Suppress("UNCHECKED_CAST")
                val content: BasePaginatedContent<QuadezoGenericCatalogItem> =
                        response.content as BasePaginatedContent<QuadezoGenericCatalogItem>
                compact(content.list)
                Either.Right(content)
            }
            is Either.Left -> {
                val cause = result.a
                GvpClientLogger.d {
                    "searchVod(-) failure!"
                }

                Either.Left(cause)
            }
        }
    }
}
