package app.analytics.events

import app.analytics5.channelKindLabel
import app.analytics5.channelSectionLabel
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalChannel
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.app.EPGType

/**
 * Mappa gli eventi di canale emettendo due eventi:
 *  1. evento con screenName = sezione del canale ([channelSectionLabel])
 *  2. screen_view con screenName = sezione del canale e section = [channelKindLabel]
 *
 * Lo screen_view riceve anche il param `navegacion` (tipo di navigazione di
 * [AnalyticsGlobalChannel]) quando il canale è presente.
 */
class ChannelEventMapper(
    private val connectionType: String
) : ScreenEventMapper {

    private val helper = ScreenViewBuilder(connectionType)

    private fun withNavigation(
        data: AnalyticsEventData,
        channelEvent: AnalyticsGlobalChannel?
    ): AnalyticsEventData {
        // The params are copied into a new map, so data is not altered; "navegacion" is added only
        // with a channel event and replaces any existing key of that name.
        val mergedParams = (data.params?.toMutableMap() ?: mutableMapOf()).apply {
            channelEvent?.let { put("navegacion", it.navigationType) }
        }
        // params is never null after this, even when no channel is present.
        return data.copy(params = mergedParams)
    }

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        // Both labels take the inner channel, which may be null; the two events share sectionLabel
        // as screenName.
        val sectionLabel = channelSectionLabel(event.channel?.channel)
        val subsectionLabel = channelKindLabel(event.channel?.channel)

        return listOf(
            AnalyticsEventData(screenName = sectionLabel),
            withNavigation(
                buildScreenView(sectionLabel, subsectionLabel),
                event.channel
            )
        )
    }

    override fun buildScreenView(
        screenName: String,
        section: String,
        epgType: EPGType?
    ): AnalyticsEventData = helper.buildScreenView(screenName, section, epgType)
}
