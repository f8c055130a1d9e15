/*
 * Builds and sends a paginated request for the catalog items under one channel through
 * ChildrenContentApi. Each of the three setters first fills the shared ChannelRequest fields
 * through setParams, then calls applyCommonParams to work out the px-prefixed fields from those
 * values. fetchResponse reads both groups of fields, so one of the setters has to run before it.
 * setAllParams and setLiveParams pass null commercialization types and a true addCacheTime, while
 * setVoDParams passes the caller's own values for both.
 */
package app.channel2

import channel.ChannelRequest
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSortType
import app.config2.GvpConfigFacade
import app.catalog.types.ChildrenContentApi
import app.catalog.types.PxFilter
import retrofit2.Response
import app.catalog5.RandomStrings.equalsIgnoreCase

class CwChannelItemsRequest(
    private val quadezoRetrofitService: ChildrenContentApi
) : ChannelRequest() {

    /**
     * Stay null when the caller passes a null user or profile id, and are then sent as null query
     * values.
     */
    private var pxUserId: String? = null
    private var pxProfileId: String? = null
    /**
     * These three are assigned only in applyCommonParams, so calling fetchResponse before any
     * setter throws UninitializedPropertyAccessException.
     */
    private lateinit var pxUxr: String
    private lateinit var pxChannel: String
    private lateinit var pxDeviceType: String
    /**
     * Both stay null unless applyCommonParams sets them: the filter when it is not PX_FILTER_NONE,
     * and the sort when it is personal.
     */
    private var pxFilterValue: String? = null
    private var pxSortType: String? = null

    /**
     * Always uses PX_FILTER_NONE, so this path never sets pxFilterValue.
     */
    suspend fun setAllParams(
        channelId: Long,
        contentTypes: Array<QuadezoContentType>,
        fields: Array<String>,
        includeRelations: Array<String>,
        commercialOffer: String,
        subscriptions: String,
        orderBy: String,
        isLiveSeriesEnabled: Boolean,
        offset: Int,
        limit: Int,
        userId: Long?,
        profileId: Long?,
        uxReference: String?
    ) {
        setParams(
            channelId,
            contentTypes,
            null,
            true,
            fields,
            includeRelations,
            commercialOffer,
            subscriptions,
            orderBy,
            isLiveSeriesEnabled,
            offset,
            limit
        )
        applyCommonParams(
            userId,
            profileId,
            uxReference,
            PxFilter.PX_FILTER_NONE
        )
    }

    /**
     * Matches setAllParams except that the caller picks the px filter.
     */
    suspend fun setLiveParams(
        channelId: Long,
        contentTypes: Array<QuadezoContentType>,
        fields: Array<String>,
        includeRelations: Array<String>,
        commercialOffer: String,
        subscriptions: String,
        orderBy: String,
        isLiveSeriesEnabled: Boolean,
        offset: Int,
        limit: Int,
        userId: Long?,
        profileId: Long?,
        uxReference: String?,
        pxFilter: PxFilter
    ) {
        setParams(
            channelId,
            contentTypes,
            null,
            true,
            fields,
            includeRelations,
            commercialOffer,
            subscriptions,
            orderBy,
            isLiveSeriesEnabled,
            offset,
            limit
        )
        applyCommonParams(
            userId,
            profileId,
            uxReference,
            pxFilter
        )
    }

    /**
     * Reads channelId and orderBy from the base class, so it only gives correct values after
     * setParams has stored them.
     */
    fun applyCommonParams(
        userId: Long?,
        profileId: Long?,
        uxReference:
        String?,
        pxFilter: PxFilter
    ) {
        pxUserId = userId?.toString()
        pxProfileId = profileId?.toString()
        pxUxr = GvpConfigFacade.buildUxReference(uxReference)
        // For example, channelId 42 gives "CHA42".
        pxChannel = "CHA$channelId"
        // The device type is sent as its numeric value.
        pxDeviceType = GvpConfigFacade.getDeviceType().value.toString()
        // The sort value is copied only when orderBy equals the PERSONAL sort value, ignoring
        // case; any other order leaves pxSortType as it was.
        if (orderBy.equalsIgnoreCase(QuadezoSortType.PERSONAL.value)) {
            pxSortType = orderBy
        }

        // The filter is passed in by the caller; PX_FILTER_NONE leaves it unset.
        if (pxFilter != PxFilter.PX_FILTER_NONE) {
            pxFilterValue = pxFilter.value.toString()
        }
    }

    /**
     * The only setter that forwards the caller's commercializationTypes and addCacheTime to
     * setParams.
     */
    suspend fun setVoDParams(
        channelId: Long,
        contentTypes: Array<QuadezoContentType>,
        commercializationTypes: Array<String>?,
        addCacheTime: Boolean,
        fields: Array<String>,
        includeRelations: Array<String>,
        commercialOffer: String,
        subscriptions: String,
        orderBy: String,
        isLiveSeriesEnabled: Boolean,
        offset: Int,
        limit: Int,
        userId: Long?,
        profileId: Long?,
        uxReference: String?,
        pxFilter: PxFilter
    ) {
        setParams(
            channelId,
            contentTypes,
            commercializationTypes,
            addCacheTime,
            fields,
            includeRelations,
            commercialOffer,
            subscriptions,
            orderBy,
            isLiveSeriesEnabled,
            offset,
            limit
        )
        applyCommonParams(
            userId,
            profileId,
            uxReference,
            pxFilter
        )
    }

    /**
     * Sends the channel twice: as the key from buildChannelKey(channelId) and as the
     * "CHA"-prefixed pxChannel value.
     */
    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<QuadezoGenericCatalogItem>>> {
        return quadezoRetrofitService.getChildrenContent(
            buildChannelKey(channelId),
            pxUserId,
            pxProfileId,
            authToken,
            commercializationTypes,
            commercialOffer,
            deviceTypes,
            liveSeriesEnabled,
            isFiltered,
            subscriptions,
            cacheTime,
            contentTypes,
            fields,
            blackoutParams,
            includeRelations,
            limit,
            getOffset(),
            orderBy,
            pxChannel,
            pxDeviceType,
            pxFilterValue,
            pxSortType,
            pxUxr
        )
    }
}
