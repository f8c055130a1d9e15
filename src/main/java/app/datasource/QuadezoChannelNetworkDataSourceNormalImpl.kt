/*
 * Fetches channel lists and per-channel catalog pages from a paginated backend and returns their
 * content as an Either whose item list has been passed through compact first. Each method gets a
 * pager or a QuadezoChannelRequest from Koin, configures it with its arguments, then requests a
 * single page. The two channel methods convert the pager result with toEither and pass a Left
 * straight through. The four catalog methods map QuadezoChannelRequest's Result by hand, differing
 * mainly in the VideoType and the fetch call they use. Apart from the flag supplier held from
 * construction, nothing is kept between calls.
 */
package app.datasource

import app.catalog5.ContentFieldNames
import app.data.quadezo.OfferChannelPager
import app.data.quadezo.PagedChannelPager
import app.error.GVPClientException
import arrow.core.Either
import app.result.Result
import app.result.toEither
import channel.QuadezoChannelRequest
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.compact
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import request.VideoType
import request.getChannelIds
import request.getContentIds
import request.getContentTypes

/**
 * The flag supplier is invoked on every getCatalogItemsBatch call rather than read once, so a
 * changed value applies to the next request without rebuilding this object.
 */
internal class QuadezoChannelNetworkDataSourceNormalImpl(
    private val isTcsFastAVoDEnabled: () -> Boolean,
) : QuadezoCatalogSource, KoinComponent {

    /**
     * The query is set on the pager before requesting, and only the first page is fetched; this
     * method never asks the pager for later pages.
     */
    override suspend fun getChannels(
        commercialOffer: String,
        pageLimit: Int,
    ): Either<GVPClientException, BasePaginatedContent<QuadezoChannel>> {
        val offerChannelPager: OfferChannelPager = get()
        offerChannelPager.setQuery(commercialOffer, pageLimit)
        val result = offerChannelPager.requestFirstPage().toEither()

        return when (result) {
            is Either.Right -> {
                val response = result.b
                // The cast is unchecked for the type argument, so a mismatched element type only
                // fails later when items are read; a non-paginated content object fails here with
                // ClassCastException. Because of also, compact's return value is discarded and the
                // same content object is returned.
                val content = (response.content as BasePaginatedContent<QuadezoChannel>)
                    .also { it.list.compact() }
                Either.right(content)
            }
            is Either.Left -> result
        }
    }

    /**
     * Same flow as getChannels, but the pager is configured with only a page limit and no
     * commercial offer.
     */
    override suspend fun getChannelPage(
        pageLimit: Int,
    ): Either<GVPClientException, BasePaginatedContent<QuadezoChannel>> {
        val pagedChannelPager: PagedChannelPager = get()
        pagedChannelPager.setPageLimit(pageLimit)
        val result = pagedChannelPager.requestFirstPage().toEither()

        return when (result) {
            is Either.Right -> {
                val response = result.b
                val content = (response.content as BasePaginatedContent<QuadezoChannel>)
                    .also { it.list.compact() }
                Either.right(content)
            }
            is Either.Left -> result
        }
    }

    override suspend fun getCatalogItems(
        channelId: Long,
        commercialOffer: String,
        subscriptions: String,
        orderBy: String,
        isLiveSeriesEnabled: Boolean,
        offset: Int,
        limit: Int,
    ): Either<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        val videoType: VideoType?
        val channelRequest = get<QuadezoChannelRequest>()
        // L7D decides the content types, fields and included relations passed to the request
        // below.
        videoType = VideoType.L7D
        // This variant asks for the network catchup commercialization fields and passes
        // addCacheTime as true, unlike the other catalog methods.
        channelRequest.fetchCommercializedChannels(
            channelId = channelId,
            contentTypes = videoType.getContentTypes(),
            commercializationTypes = ContentFieldNames.getNetworkCatchupFields(),
            addCacheTime = true,
            fields = videoType.getContentIds(),
            includeRelations = videoType.getChannelIds(),
            commercialOffer = commercialOffer,
            subscriptions = subscriptions,
            orderBy = orderBy,
            isLiveSeriesEnabled = isLiveSeriesEnabled,
            offset = offset,
            limit = limit,
        )

        // The same offset is given both to the configuration above and to requestPage, so the two
        // must stay in step when either is changed.
        val result = channelRequest.requestPage(offset)

        return when (result) {
            is Result.Success -> {
                val response = result.value
                val content = (response.content as BasePaginatedContent<QuadezoGenericCatalogItem>)
                    .also { it.list.compact() }
                Either.right(content)
            }
            is Result.Failure -> {
                // The error is wrapped in a new Left because requestPage's result is a Result, not
                // this method's Either.
                Either.left(result.value)
            }
        }
    }

    /**
     * Uses VideoType.ALL through fetchLiveChannels, which takes no commercialization types and no
     * cache-time option.
     */
    override suspend fun getCatalogItemsPage(
        channelId: Long,
        commercialOffer: String,
        subscriptions: String,
        orderBy: String,
        isLiveSeriesEnabled: Boolean,
        offset: Int,
        limit: Int,
    ): Either<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        val videoType: VideoType?
        val channelRequest = get<QuadezoChannelRequest>()
        videoType = VideoType.ALL
        channelRequest.fetchLiveChannels(
            channelId = channelId,
            contentTypes = videoType.getContentTypes(),
            fields = videoType.getContentIds(),
            includeRelations = videoType.getChannelIds(),
            commercialOffer = commercialOffer,
            subscriptions = subscriptions,
            orderBy = orderBy,
            isLiveSeriesEnabled = isLiveSeriesEnabled,
            offset = offset,
            limit = limit,
        )
        val result = channelRequest.requestPage(offset)

        return when (result) {
            is Result.Success -> {
                val response = result.value
                val content = (response.content as BasePaginatedContent<QuadezoGenericCatalogItem>)
                    .also { it.list.compact() }
                Either.right(content)
            }
            is Result.Failure -> {
                // The Failure value is rewrapped as a Left, so the caller sees the request's error
                // unchanged.
                Either.left(result.value)
            }
        }
    }

    /**
     * The caller cannot enable live series here; isLiveSeriesEnabled is always sent as false and
     * only VOD content is requested.
     */
    override suspend fun getCatalogItemsBatch(
        channelId: Long,
        commercialOffer: String,
        subscriptions: String,
        orderBy: String,
        offset: Int,
        limit: Int,
    ): Either<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        // The commercialization type names depend on the flag's value at the moment of this call,
        // e.g. a flag switched on between two calls changes the second call's filter.
        val filterTypeNames = ContentFieldNames.getCommercializationTypes(isTcsFastAVoDEnabled.invoke())
        val channelRequest = get<QuadezoChannelRequest>()
        // returnVod is false, so addCacheTime is false for this request, whereas getCatalogItems
        // sends true.
        val returnVod = false

        channelRequest.fetchCommercializedChannels(
            channelId = channelId,
            contentTypes = VideoType.VOD.getContentTypes(),
            commercializationTypes = filterTypeNames,
            addCacheTime = returnVod,
            fields = VideoType.VOD.getContentIds(),
            includeRelations = VideoType.VOD.getChannelIds(),
            commercialOffer = commercialOffer,
            subscriptions = subscriptions,
            orderBy = orderBy,
            isLiveSeriesEnabled = false,
            offset = offset,
            limit = limit,
        )

        val result = channelRequest.requestPage(offset)

        return when (result) {
            is Result.Success -> {
                val response = result.value
                val list = (response.content as BasePaginatedContent<QuadezoGenericCatalogItem>)
                    .also { it.list.compact() }
                Either.right(list)
            }
            is Result.Failure -> {
                Either.left(result.value)
            }
        }
    }

    override suspend fun getCatalogItemsList(
        channelId: Long,
        commercialOffer: String,
        subscriptions: String,
        orderBy: String,
        isLiveSeriesEnabled: Boolean,
        offset: Int,
        limit: Int,
    ): Either<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {

        val videoType: VideoType?
        val channelRequest = get<QuadezoChannelRequest>()
        // LIVE selects the content types, fields and relations for fetchChannelsList, the only
        // method here that uses that fetch call.
        videoType = VideoType.LIVE
        channelRequest.fetchChannelsList(
            channelId = channelId,
            contentTypes = videoType.getContentTypes(),
            fields = videoType.getContentIds(),
            includeRelations = videoType.getChannelIds(),
            commercialOffer = commercialOffer,
            subscriptions = subscriptions,
            orderBy = orderBy,
            isLiveSeriesEnabled = isLiveSeriesEnabled,
            offset = offset,
            limit = limit,
        )

        // As in the other catalog methods, the page requested is the one at the offset also passed
        // to the configuration.
        val result = channelRequest.requestPage(offset)

        return when (result) {
            is Result.Success -> {
                val response = result.value
                val content = (response.content as BasePaginatedContent<QuadezoGenericCatalogItem>)
                    .also { it.list.compact() }
                Either.right(content)
            }
            is Result.Failure -> {
                // An error from requestPage becomes a Left; no retry or fallback page is
                // attempted.
                Either.left(result.value)
            }
        }
    }
}
