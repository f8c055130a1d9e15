/*
 * Turns browse actions into analytics events, sending some through the injected AnalyticsGlobal
 * and others through the static AnalyticsTracker helpers. The catalog manager decides which event
 * type applies, from whether the channel (or, for filters, its parent) is available, and it
 * resolves ids into catalog items or titles.
 */
package analytics4

import analytics.browse.AnalyticsTracker
import analytics2.AnalyticsEventBuilder
import app.analytics2.AnalyticsGlobal
import app.channel.store.ChannelCatalogManager
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.quadezo.QuadezoItem
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType

class BrowseTrackerImpl(private val analyticsGlobal: AnalyticsGlobal,
    private val getCatalogInfoUseCase: ChannelCatalogManager,
) : BrowseTracker {

    /**
     * Resolves a title from the catalog by id, giving null when the catalog has no item with that
     * id.
     */
    private fun getSubChannelTitle(i: Int): String? {
        val channelById: QuadezoItem? = getCatalogInfoUseCase.getChannelById(i.toLong())
        if (channelById != null) {
            return channelById.title
        }
        return null
    }

    override fun trackChannelView(channel: QuadezoChannel) {
        analyticsGlobal.track(
            AnalyticsEventBuilder().setEventType(
                AnalyticsGlobalEventType.CHANNEL)
                .setChannel(channel, "grid")
                .build()
        )
    }

    override fun trackSubChannelFilter(
        channel: QuadezoChannel,
        subChannelId: Long,
        orderBy: Long,
        contentType: AnalyticsContentType,
        filterId: Long
    ) {
        // Filter events default to the thematic-area type and switch to the catch-up type when
        // either the channel itself or its parent channel is available in the catalog.
        var catalogInfo = AnalyticsEventType.BROWSE_THEMATICAREA_FILTER
        if (getCatalogInfoUseCase.isChannelAvailable(channel) || getCatalogInfoUseCase.isParentChannelAvailable(channel)) {
            catalogInfo = AnalyticsEventType.BROWSE_CATCHUPCHANNEL_FILTER
        }
        // The sub-channel is looked up only when filterId differs from the channel's own id; for
        // example, filterId 12 on channel 12 sends null, meaning the filter is the whole channel.
        AnalyticsTracker.sendSortEvent(
            channel,
            if (filterId != channel.id) getCatalogInfoUseCase.getChannelById(subChannelId) else null,
            orderBy,
            catalogInfo,
            contentType
        )
    }

    /**
     * Access events use filterId directly as the catalog id. Unlike the filter path, only the
     * channel's own availability is checked here, not its parent's.
     */
    override fun trackChannelAccess(channel: QuadezoChannel, filterId: Long) {
        val catalogInfo = getCatalogInfoUseCase.getChannelById(filterId)
        if (getCatalogInfoUseCase.isChannelAvailable(channel)) {
            AnalyticsTracker.sendCatchupGenreEvent(
                channel,
                catalogInfo,
                AnalyticsEventType.BROWSE_CATCHUPCHANNEL_ACCESS,
                -1
            )
        } else {
            AnalyticsTracker.sendThematicEvent(
                channel,
                catalogInfo,
                AnalyticsEventType.BROWSE_THEMATICAREA_ACCESS
            )
        }
    }

    override fun trackGenreFilter(
        contentType: AnalyticsContentType,
        size: Int,
        position: Int?,
        genreName: String?,
        sort: Long,
        filterId: Long
    ) {
        // The sort value is narrowed to Int, and the filter title comes from looking up filterId
        // in the catalog, so an unknown id sends a null title.
        analyticsGlobal.track(
            AnalyticsEventBuilder().setEventType(
                AnalyticsGlobalEventType.FILTER)
                .setFilterByType(contentType,
                    size,
                    sort.toInt(),
                    getSubChannelTitle(filterId.toInt())
                )
                .build()
        )
    }
}
