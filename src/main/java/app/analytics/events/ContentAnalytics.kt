/*
 * Turns a content action event into analytics events: one action_item event whose params combine
 * an action-based eventName, the content's descriptive fields, optional price, series and share
 * fields and a per-action counter, followed by an add_to_wishlist or share event for those two
 * actions. eventParams builds the params and listActions the follow-up events, and each branches
 * on event.actionType in its own when, as do actionName and eventNameFor.
 */
package app.analytics.events

import app.analytics5.contentPriceParams
import app.analytics5.contentTypeLabel
import app.analytics5.seasonAndChapterParams
import app.analytics5.toAnalyticsParams
import app.analytics5.viewingTypeLabel
import app.security.isNotNull
import app.security.putAllFrom
import app.security.putAllIf
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContentType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.ContentActionType
import com.melvero.mca.gvpclient.model.analytics.isPriceDefined

/**
 * Held as a function rather than a value and called only for Share actions, so each event sees the
 * flag's current state.
 */
internal class ContentAnalytics(
    private val isSocialSharingEnabled: () -> Boolean,
) : AnalyticsEventMapper {

    /**
     * The action_item event always comes first; for AddToList on content with id 42 the result is
     * action_item with eventName contenido_anadir_lista and pn_anadir_lista set to the string 1,
     * then add_to_wishlist with item_id 42, while RemoveFromList yields only action_item.
     */
    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        mutableListOf(AnalyticsEventData("action_item", eventParams(event))).apply {
            addAll(listActions(event))
        }

    //region private

    private fun eventParams(event: AnalyticsGlobalEvent): MutableMap<String, Any?> {
        val eventName = eventNameFor(event)
        val content = event.content

        return mutableMapOf<String, Any?>("eventName" to eventName).apply {
            if (content != null) {
                putAllFrom { contentParamsOf(content, event) }
            }
            // The counter entry is requested only for a non-null action type; its key comes from
            // actionName and its value is the string 1.
            putAllIf(event.actionType.isNotNull()) { actionCountParams(event) }
        }
    }

    private fun contentParamsOf(
        content: AnalyticsGlobalContent,
        event: AnalyticsGlobalEvent,
    ): Map<String, Any?> = contentEventParams(content, event.actionType).toMutableMap()

    /**
     * Sub-maps are merged in this order: filtered base fields, price when isPriceDefined, season
     * and chapter data for SERIES content, then share data; && short-circuits, so
     * isSocialSharingEnabled runs only for Share.
     */
    private fun contentEventParams(
        content: AnalyticsGlobalContent,
        actionType: ContentActionType?,
    ): Map<String, Any?> = mutableMapOf<String, Any?>()
        .putAllFrom { filteredContentParams(content) }
        .putAllIf(content.isPriceDefined()) { priceParams(content) }
        .putAllIf(content.type == AnalyticsGlobalContentType.SERIES) { seriesParams(content) }
        .putAllIf(actionType == ContentActionType.Share && isSocialSharingEnabled()) {
            shareParams(content)
        }

    private fun AnalyticsGlobalContent.toContentParams(): Map<String, Any> = mapOf(
        "item_category" to contentTypeLabel(),
        "item_id" to id,
        "item_name" to title,
        "provider" to provider,
        "tipoVisionado" to viewingTypeLabel(),
        "categoria" to genres.joinToString(":"),
        "clasificacion" to ageRating,
        "year" to year,
        "descargable" to if (downloadable) "yes" else "no",
        "comercializacion" to commercialization,
        "duracion" to duration,
    )

    private fun filteredContentParams(content: AnalyticsGlobalContent): Map<String, Any> {
        // Drops entries whose value equals the Int 0; string values are never removed, so an empty
        // genre list still yields categoria as an empty string.
        return content.toContentParams().filterValues { it != 0 }.toMutableMap()
    }

    private fun priceParams(content: AnalyticsGlobalContent): Map<String, Any> {
        return content.contentPriceParams().toMutableMap()
    }

    private fun seriesParams(content: AnalyticsGlobalContent): Map<String, Any?> {
        return content.seasonAndChapterParams().toMutableMap()
    }

    private fun shareParams(content: AnalyticsGlobalContent): Map<String, Any?> {
        return content.toAnalyticsParams().toMutableMap()
    }

    private fun listActions(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        when (event.actionType) {
            // When the event has no content, item_id falls back to the string -1.
            ContentActionType.AddToList -> listOf(
                AnalyticsEventData(
                    "add_to_wishlist",
                    mapOf("item_id" to (event.content?.id ?: "-1")),
                )
            )

            is ContentActionType.Share -> listOf(
                AnalyticsEventData(
                    "share",
                    mapOf("item_id" to (event.content?.id ?: "-1")),
                )
            )

            else -> emptyList()
        }

    private fun actionCountParams(
        event: AnalyticsGlobalEvent,
    ): Map<String, Any> = mutableMapOf(
        actionName(event) to "1",
    )

    private fun actionName(
        event: AnalyticsGlobalEvent,
    ): String = when (event.actionType) {
        ContentActionType.AddToList -> "pn_anadir_lista"
        ContentActionType.RemoveFromList -> "pn_quitar_lista"
        is ContentActionType.Share -> "pn_compartir"
        else -> ""
    }

    private fun eventNameFor(event: AnalyticsGlobalEvent): String = when (event.actionType) {
        ContentActionType.AddToList -> "contenido_anadir_lista"
        ContentActionType.RemoveFromList -> "contenido_quitar_lista"
        is ContentActionType.Share -> "compartir"
        else -> ""
    }

    //endregion
}
