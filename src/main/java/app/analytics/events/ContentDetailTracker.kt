/*
 * Turns a content-detail event into four events in a fixed order. First comes a bare screen event,
 * then a screen view from the shared ScreenViewBuilder, then a `contenido_detalle` marker, then a
 * `view_item` with item parameters. The screen name is a template picked by content type and
 * passed to formatWithArgs with the title. That one name feeds both screen events. Item parameters
 * are merged into one map: generic content fields, a type-specific block, and price and channel
 * blocks that are added only when their condition holds.
 */
package app.analytics.events

import app.analytics5.contentPriceParams
import app.analytics5.toEventParams
import app.format.formatWithArgs
import app.security.putAllFrom
import app.security.putAllIf
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContentType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.isPriceDefined
import com.melvero.mca.gvpclient.model.app.EPGType

/**
 * Genera los eventos de apertura del detalle de un contenido:
 * la pantalla `detalle_pelicula_*` / `detalle_serie_*`, su vista de pantalla, `contenido_detalle` y `view_item`.
 */
class ContentDetailTracker(
    connectionType: String,
) : ScreenEventMapper {

    private val delegate = ScreenViewBuilder(connectionType)

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        // A null content yields an empty list, so no detail events are emitted at all.
        val content = event.content ?: return emptyList()
        return detailEvents(content)
    }

    override fun buildScreenView(screenName: String, section: String, epgType: EPGType?) =
        delegate.buildScreenView(screenName, section, epgType)

    private fun detailEvents(content: AnalyticsGlobalContent): List<AnalyticsEventData> {
        val screenName = detailEventName(content)
        val screenViewEvent = AnalyticsEventData(screenName = screenName)
        val detailScreenViewEvent = buildScreenView(screenName, "detalle")
        return listOf(
            screenViewEvent,
            detailScreenViewEvent,
            AnalyticsEventData(name = "contenido_detalle"),
            AnalyticsEventData(name = "view_item", params = itemParams(content)),
        )
    }

    private fun detailEventName(content: AnalyticsGlobalContent): String =
        contentTypeEventName(content).formatWithArgs(content.title)

    /**
     * LIVE shares the movie template, so a live item's screen is named like a film even though its
     * item_category is `programa`. Any other type gets an empty template with no placeholder for
     * the title.
     */
    private fun contentTypeEventName(content: AnalyticsGlobalContent): String = when (content.type) {
        AnalyticsGlobalContentType.MOVIE,
        AnalyticsGlobalContentType.LIVE -> "detalle_pelicula_%s"
        AnalyticsGlobalContentType.SERIES -> "detalle_serie_%s"
        else -> ""
    }

    private fun channelParams(content: AnalyticsGlobalContent): Map<String, Any?> =
        mutableMapOf("canal" to content.channel)

    /**
     * The map is a LinkedHashMap, so keys keep insertion order. The price block is added only when
     * isPriceDefined() is true. The `canal` block is added only when channel has non-whitespace
     * text; for example, a channel of "  " leaves `canal` out.
     */
    private fun itemParams(content: AnalyticsGlobalContent): Map<String, Any?> =
        LinkedHashMap<String, Any?>()
            .putAllFrom { content.toEventParams() }
            .putAllFrom { typeSpecificParams(content) }
            .putAllIf(content.isPriceDefined()) { content.contentPriceParams() }
            .putAllIf(!content.channel.isBlank()) { channelParams(content) }

    /**
     * Unlisted types add an empty map, so view_item then carries only the generic, price and
     * channel fields.
     */
    private fun typeSpecificParams(content: AnalyticsGlobalContent): Map<String, Any?> = when (content.type) {
        AnalyticsGlobalContentType.MOVIE -> movieParams()
        AnalyticsGlobalContentType.LIVE -> programParams()
        AnalyticsGlobalContentType.SERIES -> seriesParams(content.serieId, content.serieName)
        else -> mutableMapOf()
    }

    private fun movieParams(): Map<String, Any?> = mutableMapOf(
        "item_category" to "pelicula",
        "pn_pelicula" to "1",
    )

    private fun programParams(): Map<String, Any?> = mutableMapOf(
        "item_category" to "programa",
        "pn_pelicula" to "1",
    )

    private fun seriesParams(serieId: Int, serieName: String?): Map<String, Any?> = mutableMapOf(
        "item_category" to "serie",
        "pn_serie" to "1",
        "serie_id" to serieId,
        "serie_name" to serieName,
    )
}
