/*
 * Builds the channel children request and sends it to the catalogue service through the injected
 * ContentChildrenApi. The three fetch methods only store parameters through setParams and differ
 * in the commercialization and cache-time values they pass. The service call itself happens in
 * fetchResponse, which reads the stored fields, so a fetch method must run first. The page offset
 * comes from the base class rather than from the stored fields.
 */
package channel

import app.catalog3.ContentChildrenApi
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType

/**
 * The internal constructor limits creation to this module, and the API service stays fixed for the
 * instance's lifetime.
 */
class QuadezoChannelRequest
internal constructor(
    private val quadezoRetrofitService: ContentChildrenApi
) : ChannelRequest() {

    // Passes no commercialization types and always requests a cache time, so each call records the
    // current cache key.
    suspend fun fetchLiveChannels(
        channelId: Long,
        contentTypes: Array<QuadezoContentType>,
        fields: Array<String>?,
        includeRelations: Array<String>?,
        commercialOffer: String?,
        subscriptions: String?,
        orderBy: String?,
        isLiveSeriesEnabled: Boolean,
        offset: Int,
        limit: Int
    ) =
        setParams(
            channelId = channelId,
            contentTypes = contentTypes,
            commercializationTypes = null,
            addCacheTime = true,
            fields = fields,
            includeRelations = includeRelations,
            commercialOffer = commercialOffer,
            subscriptions = subscriptions,
            orderBy = orderBy,
            isLiveSeriesEnabled = isLiveSeriesEnabled,
            offset = offset,
            limit = limit
        )

    // Has the same body as fetchLiveChannels and differs only in name, so a change to one is not
    // carried into the other.
    suspend fun fetchChannelsList(
        channelId: Long,
        contentTypes: Array<QuadezoContentType>,
        fields: Array<String>?,
        includeRelations: Array<String>?,
        commercialOffer: String?,
        subscriptions: String?,
        orderBy: String?,
        isLiveSeriesEnabled: Boolean,
        offset: Int,
        limit: Int
    ) =
        setParams(
            channelId = channelId,
            contentTypes = contentTypes,
            commercializationTypes = null,
            addCacheTime = true,
            fields = fields,
            includeRelations = includeRelations,
            commercialOffer = commercialOffer,
            subscriptions = subscriptions,
            orderBy = orderBy,
            isLiveSeriesEnabled = isLiveSeriesEnabled,
            offset = offset,
            limit = limit
        )

    // The only entry point that forwards commercialization types and the caller's cache-time
    // choice; with addCacheTime false, a cache time stored by an earlier call is still sent.
    suspend fun fetchCommercializedChannels(
        channelId: Long,
        contentTypes: Array<QuadezoContentType>,
        commercializationTypes: Array<String>?,
        addCacheTime: Boolean,
        fields: Array<String>?,
        includeRelations: Array<String>?,
        commercialOffer: String?,
        subscriptions: String?,
        orderBy: String?,
        isLiveSeriesEnabled: Boolean,
        offset: Int,
        limit: Int
    ) =
        setParams(
            channelId = channelId,
            contentTypes = contentTypes,
            commercializationTypes = commercializationTypes,
            addCacheTime = addCacheTime,
            fields = fields,
            includeRelations = includeRelations,
            commercialOffer = commercialOffer,
            subscriptions = subscriptions,
            orderBy = orderBy,
            isLiveSeriesEnabled = isLiveSeriesEnabled,
            offset = offset,
            limit = limit
        )

    // Maps the stored fields onto the service's parameter names: authToken goes out as
    // channelMaps, liveSeriesEnabled as addNeoCatalog, isFiltered as requiresPin and
    // blackoutParams as includeAttributes, while contentPid comes from channelId, so 7 becomes
    // "cha7".
    override suspend fun fetchResponse() =
        quadezoRetrofitService
            .getChannelChildrenFromQuadezo(
                contentPid = buildChannelKey(channelId),
                channelMaps = authToken,
                commercializationType = commercializationTypes,
                commercialOffer = commercialOffer,
                devicesTypes = deviceTypes,
                addNeoCatalog = liveSeriesEnabled,
                requiresPin = isFiltered,
                subscriptions = subscriptions,
                cacheTime = cacheTime,
                contentTypes = contentTypes,
                fields = fields,
                includeAttributes = blackoutParams,
                includeRelations = includeRelations,
                limit = limit,
                offset = getOffset(),
                orderBy = orderBy
            )
}
