package app.datasource

import app.catalog5.ContentFieldNames
import app.data.quadezo.OfferChannelPager
import app.data.quadezo.PagedChannelPager
import app.error.GVPClientException
import arrow.core.Either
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
 * Catalog source for channel menus and per-channel content lists. Pagers and requests are fetched
 * from Koin inside each call instead of being held as fields, so each call sets up the instance it
 * receives.
 */
internal class QuadezoChannelNetworkDataSourceNormalImpl(
    private val isTcsFastAVoDEnabled: () -> Boolean,
) : QuadezoCatalogSource, KoinComponent {

    override suspend fun getAllCatalogChannels(
        commercialOffer: String,
        pageLimit: Int,
    ): Either<GVPClientException, BasePaginatedContent<QuadezoChannel>> {
        // The pager is set up first and then fetched. setQuery runs before fetch so the request
        // carries this offer and page limit.
        val offerChannelPager: OfferChannelPager = get()
        offerChannelPager.setQuery(commercialOffer, pageLimit)
        val result = offerChannelPager.fetch()
            as Either<GVPClientException, BaseResponse<BasePaginatedContent<QuadezoChannel>>>

        // A Left is returned unchanged. Its right type is Nothing, so it already fits the narrower
        // return type without being rewrapped.
        return when (result) {
            is Either.Right -> {
                val (response) = result
                val content = (response.content as BasePaginatedContent<QuadezoChannel>)
                    .also { it.list.compact() }
                Either.Right(content)
            }
            is Either.Left -> result
        }
    }

    /**
     * Same flow as getAllCatalogChannels, but it takes only a page limit and no commercial offer.
     */
    override suspend fun getMenuInfo(
        pageLimit: Int,
    ): Either<GVPClientException, BasePaginatedContent<QuadezoChannel>> {
        val pagedChannelPager: PagedChannelPager = get()
        pagedChannelPager.setPageLimit(pageLimit)
        val result = pagedChannelPager.fetch()
            as Either<GVPClientException, BaseResponse<BasePaginatedContent<QuadezoChannel>>>

        return when (result) {
            is Either.Right -> {
                val (response) = result
                val content = (response.content as BasePaginatedContent<QuadezoChannel>)
                    .also { it.list.compact() }
                Either.Right(content)
            }
            is Either.Left -> result
        }
    }

    /**
     * Last-seven-days listing for one channel. It asks for the network catch-up fields, sets
     * returnVodOnly to true and sorts by orderBy.
     */
    override suspend fun getL7D(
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
        videoType = VideoType.L7D
        channelRequest.fetchCommercializedChannels(
            channelId = channelId,
            itemTypes = videoType.getContentTypes(),
            returnedItemFields = ContentFieldNames.getNetworkCatchupFields(),
            returnVodOnly = true,
            contentAbsoluteIds = videoType.getContentIds(),
            commercialAbsoluteIds = videoType.getChannelIds(),
            andEntitlementsQuery = commercialOffer,
            commercialGroupQuery = subscriptions,
            sortField = orderBy,
            isLiveSeriesEnabled = isLiveSeriesEnabled,
            offset = offset,
            count = limit,
        )

        // The same offset also went into the request setup above. Both uses read the one
        // parameter, so they cannot drift apart here.
        val result = channelRequest.requestPage(offset)

        return when (result) {
            is Either.Right -> {
                val (response) = result
                val content = (response.content as BasePaginatedContent<QuadezoGenericCatalogItem>)
                    .also { it.list.compact() }
                Either.Right(content)
            }
            is Either.Left -> {
                // The error is wrapped in a new Left because requestPage's right type is not this
                // method's return type.
                val (exc) = result
                Either.Left(exc)
            }
        }
    }

    /**
     * Unlike getL7D and getVod, this uses fetchLiveChannels, which takes no returned-field list
     * and no VOD-only switch.
     */
    override suspend fun getAll(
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
            itemTypes = videoType.getContentTypes(),
            contentAbsoluteIds = videoType.getContentIds(),
            commercialAbsoluteIds = videoType.getChannelIds(),
            andEntitlementsQuery = commercialOffer,
            commercialGroupQuery = subscriptions,
            sortField = orderBy,
            isLiveSeriesEnabled = isLiveSeriesEnabled,
            offset = offset,
            count = limit,
        )
        val result = channelRequest.requestPage(offset)

        return when (result) {
            is Either.Right -> {
                val (response) = result
                val content = (response.content as BasePaginatedContent<QuadezoGenericCatalogItem>)
                    .also { it.list.compact() }
                Either.Right(content)
            }
            is Either.Left -> {
                val (exc) = result
                Either.Left(exc)
            }
        }
    }

    /**
     * VOD listing. There is no live-series parameter, and the request always sends
     * isLiveSeriesEnabled as false.
     */
    override suspend fun getVod(
        channelId: Long,
        commercialOffer: String,
        subscriptions: String,
        orderBy: String,
        offset: Int,
        limit: Int,
    ): Either<GVPClientException, BasePaginatedContent<QuadezoGenericCatalogItem>> {
        // The flag is read again on every call, so a change applies to the next page without
        // rebuilding this source.
        val filterTypeNames = ContentFieldNames.getFilterTypeNames(isTcsFastAVoDEnabled.invoke())
        val channelRequest = get<QuadezoChannelRequest>()
        // Unlike getL7D, results here are not limited to VOD only.
        val returnVod = false

        channelRequest.fetchCommercializedChannels(
            channelId = channelId,
            itemTypes = VideoType.VOD.getContentTypes(),
            returnedItemFields = filterTypeNames,
            returnVodOnly = returnVod,
            contentAbsoluteIds = VideoType.VOD.getContentIds(),
            commercialAbsoluteIds = VideoType.VOD.getChannelIds(),
            andEntitlementsQuery = commercialOffer,
            commercialGroupQuery = subscriptions,
            sortField = orderBy,
            isLiveSeriesEnabled = false,
            offset = offset,
            count = limit,
        )

        val result = channelRequest.requestPage(offset)

        return when (result) {
            is Either.Right -> {
                val (response) = result
                val list = (response.content as BasePaginatedContent<QuadezoGenericCatalogItem>)
                    .also { it.list.compact() }
                Either.Right(list)
            }
            is Either.Left -> {
                val (exc) = result
                Either.Left(exc)
            }
        }
    }

    /**
     * Live listing built with fetchChannelsList. Like getAll, it sends no returned-field list.
     */
    override suspend fun getLive(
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
        videoType = VideoType.LIVE
        channelRequest.fetchChannelsList(
            channelId = channelId,
            itemTypes = videoType.getContentTypes(),
            contentAbsoluteIds = videoType.getContentIds(),
            commercialAbsoluteIds = videoType.getChannelIds(),
            andEntitlementsQuery = commercialOffer,
            commercialGroupQuery = subscriptions,
            sortField = orderBy,
            isLiveSeriesEnabled = isLiveSeriesEnabled,
            offset = offset,
            count = limit,
        )

        val result = channelRequest.requestPage(offset)

        return when (result) {
            is Either.Right -> {
                val (response) = result
                val content = (response.content as BasePaginatedContent<QuadezoGenericCatalogItem>)
                    .also { it.list.compact() }
                Either.Right(content)
            }
            is Either.Left -> {
                val (exc) = result
                Either.Left(exc)
            }
        }
    }
}
