/*
 * Maps an analytics event into one action_item event whose parameters describe the selected
 * content. buildEvents always returns a single entry. buildContentParams starts from a fixed base
 * map built from the event's content and list data, then appends optional groups; each group comes
 * from a small helper that wraps one field in its own map. When the event has no content, the
 * parameters are null but the event is still emitted.
 */
package app.analytics.events

import app.analytics5.contentTypeName
import app.analytics5.listPosition
import app.analytics5.myContentSection
import app.security.isNotNull
import app.security.putAllIf
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent

class ActionItemTracker : AnalyticsEventMapper {

    /**
     * Returns null when event.content is null. For non-null content the base keys are always
     * present, and the optional groups follow in a fixed order, each guarded by the condition
     * passed to putAllIf.
     */
    private fun buildContentParams(event: AnalyticsGlobalEvent): Map<String, Any?>? {
        return event.content?.let { content ->
            mutableMapOf<String, Any?>(
                PARAM_EVENT_NAME to EVENT_DETAIL_OPTION,
                PARAM_LIST to myContentSection(event.listData?.productListName),
                PARAM_ITEM_ID to content.id,
                PARAM_ITEM_CATEGORY to content.type.contentTypeName(),
                PARAM_ITEM_NAME to content.title,
                PARAM_TYPE to TYPE_ON_DEMAND
            ).apply {
                // Optional groups are tied to meaningful values: a non-blank provider or age
                // rating, a season, chapter or duration above zero, and list data being present.
                // For example, a movie with seasonNumber 0 gets no numeroTemporada key.
                putAllIf(content.provider.isNotBlank()) { providerParams(content) }
                putAllIf(content.seasonNumber > 0) { seasonParams(content) }
                putAllIf(content.chapterNumber > 0) { chapterParams(content) }
                // The position value is read through the event's listPosition rather than from
                // listData directly, but it is only requested when listData is non-null.
                putAllIf(event.listData.isNotNull()) { positionParams(event) }
                putAllIf(content.duration > 0) { durationParams(content) }
                putAllIf(content.ageRating.isNotBlank()) { ageRatingParams(content) }
            }
        }
    }

    private fun providerParams(content: AnalyticsGlobalContent): MutableMap<String, Any?> =
        mutableMapOf(PARAM_PROVIDER to content.provider)

    private fun seasonParams(content: AnalyticsGlobalContent): MutableMap<String, Any?> =
        mutableMapOf(PARAM_SEASON_NUMBER to content.seasonNumber)

    private fun chapterParams(content: AnalyticsGlobalContent): MutableMap<String, Any?> =
        mutableMapOf(PARAM_CHAPTER_NUMBER to content.chapterNumber)

    private fun positionParams(event: AnalyticsGlobalEvent): MutableMap<String, Any?> =
        mutableMapOf(PARAM_POSITION to event.listPosition)

    private fun durationParams(content: AnalyticsGlobalContent): MutableMap<String, Any?> =
        mutableMapOf(PARAM_DURATION to content.duration)

    private fun ageRatingParams(content: AnalyticsGlobalContent): MutableMap<String, Any?> =
        mutableMapOf(PARAM_AGE_RATING to content.ageRating)

    /**
     * The emitted event name stays action_item, while the params carry mis_contenidos_opciones
     * under their own eventName key.
     */
    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        return listOf(
            AnalyticsEventData(
                eventName = EVENT_NAME,
                params = buildContentParams(event)
            )
        )
    }

    companion object {
        private const val EVENT_NAME = "action_item"
        private const val EVENT_DETAIL_OPTION = "mis_contenidos_opciones"

        private const val PARAM_EVENT_NAME = "eventName"
        private const val PARAM_LIST = "listado"
        private const val PARAM_ITEM_ID = "item_id"
        private const val PARAM_ITEM_CATEGORY = "item_category"
        private const val PARAM_ITEM_NAME = "item_name"

        private const val PARAM_TYPE = "tipoVisionado"
        private const val TYPE_ON_DEMAND = "on demand"

        private const val PARAM_PROVIDER = "provider"

        private const val PARAM_SEASON_NUMBER = "numeroTemporada"

        private const val PARAM_CHAPTER_NUMBER = "numeroCapitulo"

        private const val PARAM_POSITION = "posicion"

        private const val PARAM_DURATION = "duracion"

        private const val PARAM_AGE_RATING = "clasificacion"
    }
}
