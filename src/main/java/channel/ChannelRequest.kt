/*
 * Holds the query parameters for a paginated request of a channel's catalogue children and turns
 * caller arrays into the joined strings the request sends. setParams is the one place that fills
 * the fields, so it must run before any lateinit field is read. A channel id becomes the content
 * key through buildChannelKey. Live schedule content types add blackout attributes and a channel
 * map filter.
 */
package channel

import app.catalog5.ApiStrings
import app.config2.GvpConfigFacade
import app.datasource.CacheTimeKey
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContentType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import request.BasePaginatedRequest
import request.getChannelMapFilter
import java.util.Locale

abstract class ChannelRequest
    : BasePaginatedRequest<BasePaginatedContent<QuadezoGenericCatalogItem>>() {

    var limit: Int = 0
        private set

/**
 * ///////////////////////////////////////////////////////////////////////////
 * // REQUEST PARAMS
 */

    var orderBy: String? = null
        private set

    var commercializationTypes: String? = null
        private set

    var commercialOffer: String? = null
        private set

    var subscriptions: String? = null
        private set

    // Lateinit: reading it before setParams has run throws UninitializedPropertyAccessException;
    // the same holds for deviceTypes, includeRelations and fields.
    lateinit var contentTypes: String
    var isFiltered: Boolean = false
        private set

    lateinit var deviceTypes: String
    var cacheTime: String? = null
        private set
    // Stays -1 until setParams runs, which would give the key "cha-1".
    var channelId: Long = -1
        private set
    var liveSeriesEnabled: Boolean? = null
        private set
    var blackoutParams: String? = null
        private set
    lateinit var includeRelations: String
    var authToken: String? = null
        private set
    lateinit var fields: String


/**
 * ///////////////////////////////////////////////////////////////////////////
 * // METHODS
 */

    fun buildChannelKey(id: Long): String {
        // The prefix is lowercased with the default locale and the id is appended, so id 42 gives
        // "cha42".
        val channelKey = "CHA"
        return channelKey.lowercase(Locale.getDefault()) + id
    }

    // Only this method sets the fields; the offset is the caller's to give to requestPage, which
    // pages from it. commercializationTypes, blackoutParams, authToken, cacheTime and
    // liveSeriesEnabled are never cleared here, so reusing an instance keeps values from an earlier
    // call.
    suspend fun setParams(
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
    ) {
        this.limit = limit
        this.channelId = channelId
        this.orderBy = orderBy

        // Each content type contributes its value string, and the joined result replaces any
        // earlier one on every call.
        this.contentTypes =
            ApiStrings
                .joinCollectionSorted(contentTypes.map { it.value }, true)

        if (commercializationTypes != null)
            this.commercializationTypes =
                ApiStrings.joinArray(commercializationTypes, "|")
        // Set to false on each call and to nothing else, since the setter is private, so it is
        // always false after setParams.
        this.isFiltered = false
        // The CA device types header, as the other catalogue requests send it.
        this.deviceTypes = GvpConfigFacade.deviceHeader
        this.commercialOffer = commercialOffer
        this.subscriptions = subscriptions
        this.includeRelations = ApiStrings.joinWithComma(includeRelations)
        this.fields = ApiStrings.joinWithComma(fields)

        // Only requests that include LIVESCHEDULE ask for the two blackout attributes and carry
        // the channel map filter as the auth token.
        if (contentTypes.contains(QuadezoContentType.LIVESCHEDULE)) {
            //add blackout params
            this.blackoutParams =
                ApiStrings.joinWithComma(
                    arrayOf(
                        "ca_blackout_target",
                        "ca_blackout_areas"
                    )
                )

            this.authToken = getChannelMapFilter()
        }
        if (addCacheTime) this.cacheTime = CacheTimeKey.currentCacheKey()
        // A false argument leaves the field null rather than false.
        if (isLiveSeriesEnabled) this.liveSeriesEnabled = true
    }
}
