/*
 * Builds the single select_content event describing a chosen content item. buildEvents first
 * resolves the provider through the CompanyProducerRepository obtained from ContextHolder,
 * preferring the producer's title over the content's provider string. buildParams then assembles a
 * base map and adds optional groups from small helpers, each returning its own map. Filter state
 * is summarised by a filtro flag of si or no. When the event has no content, the parameters are
 * null but the event is still emitted.
 */
package app.analytics.events

import app.analytics5.contentTypeLabel
import app.analytics5.viewingTypeLabel
import app.format.formatWithArgs
import app.producer.CompanyProducerRepository
import app.security.ContextHolder
import app.security.isNotNull
import app.security.putAllFrom
import app.security.putAllIf
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEpg
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalFilterProperties
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalListData
import com.melvero.mca.gvpclient.model.analytics.ContentFilter
import com.melvero.mca.gvpclient.model.app.CompanyProducer

class SelectContentTracker(private val connectionType: String) : AnalyticsEventMapper {

    private val mapper = ScreenViewBuilder(connectionType)

    private fun ageRatingParams(content: AnalyticsGlobalContent): MutableMap<String, Any?> =
        mutableMapOf(PARAM_AGE_RATING to content.ageRating)

    /**
     * Genres are joined with colons, so [drama, comedia] becomes drama:comedia.
     */
    private fun genresParams(content: AnalyticsGlobalContent): MutableMap<String, Any?> =
        mutableMapOf(PARAM_GENRES to content.genres.joinToString(":"))

    private fun yearParams(content: AnalyticsGlobalContent): MutableMap<String, Any?> =
        mutableMapOf(PARAM_YEAR to content.year)

    /**
     * Uses the unshifted position, unlike listPositionParams, and combines it with the start time
     * through the %s_%s pattern.
     */
    private fun epgPositionParams(data: AnalyticsGlobalListData, epg: AnalyticsGlobalEpg): MutableMap<String, Any?> =
        mutableMapOf(PARAM_POSITION to formatWithArgs("%s_%s", data.position, epg.hoursMinutesToStartTime))

    /**
     * The position is made one-based and sent as a string, so index 0 becomes "1". The listado key
     * is added only when the product list name is non-blank.
     */
    private fun listPositionParams(listData: AnalyticsGlobalListData): MutableMap<String, Any?> =
        mutableMapOf<String, Any?>(
            PARAM_POSITION to listData.position.plus(1).toString()
        ).apply {
            if (listData.productListName.isNotBlank()) {
                put(PARAM_PRODUCT_LIST, listData.productListName)
            }
        }

    /**
     * Search lists report whether the search had results; any other list type counts as a product
     * click.
     */
    private fun clickType(listData: AnalyticsGlobalListData): String =
        when (val type = listData.type) {
            is AnalyticsGlobalListData.Type.Search -> when {
                type.withResults -> CLICK_WITH_RESULTS
                else -> CLICK_NO_RESULTS
            }
            else -> CLICK_PRODUCT
        }

    private fun filterParams(properties: AnalyticsGlobalFilterProperties): Map<String, Any?> =
        mutableMapOf<String, Any?>().apply {
            // The ALL content filter is treated the same as having no content filter.
            putAllIf(properties.content.isNotNull() && properties.content != ContentFilter.ALL) { contentFilterParams(properties) }
            putAllIf(!properties.sort.isNullOrBlank()) { sortParams(properties) }
            putAllIf(!properties.genre.isNullOrBlank()) { genreFilterParams(properties) }
            // Each condition is evaluated when its call is reached. After any filter key the map
            // is non-empty, so it gets filtro si, and the following isEmpty check is then false.
            // With no filter keys, only filtro no is added. For example, a sort alone yields
            // filtroOrdenacion plus filtro si.
            putAllIf(this.isNotEmpty()) { filterYesParams() }
            putAllIf(this.isEmpty()) { filterNoParams() }
        }

    private fun contentFilterParams(properties: AnalyticsGlobalFilterProperties): MutableMap<String, Any?> =
        mutableMapOf(PARAM_CONTENT_FILTER to properties.content.value)

    private fun sortParams(properties: AnalyticsGlobalFilterProperties): MutableMap<String, Any?> =
        mutableMapOf(PARAM_SORT_FILTER to properties.sort.orEmpty())

    private fun genreFilterParams(properties: AnalyticsGlobalFilterProperties): MutableMap<String, Any?> =
        mutableMapOf(PARAM_GENRE_FILTER to properties.genre.orEmpty())

    private fun filterYesParams(): MutableMap<String, Any?> =
        mutableMapOf(PARAM_FILTER to FILTER_YES)

    private fun filterNoParams(): MutableMap<String, Any?> =
        mutableMapOf(PARAM_FILTER to FILTER_NO)

    /**
     * The eventName parameter falls back to click_producto when there is no list data;
     * item_category and tipoVisionado come from labels on the content.
     */
    private fun buildParams(
        content: AnalyticsGlobalContent,
        provider: String,
        filterProperties: AnalyticsGlobalFilterProperties?,
        listData: AnalyticsGlobalListData?,
        epg: AnalyticsGlobalEpg?
    ): MutableMap<String, Any?> =
        mutableMapOf<String, Any?>(
            PARAM_NAME to (listData?.let(::clickType) ?: CLICK_PRODUCT),
            PARAM_CATEGORY to content.contentTypeLabel(),
            PARAM_ITEM_ID to content.id,
            PARAM_ITEM_NAME to content.title,
            PARAM_TYPE to content.viewingTypeLabel()
        ).apply {
            // The strip position is only reported when it is positive
            listData?.listPosition?.takeIf { it > 0 }?.let { put(PARAM_LIST_POSITION, it) }
            // Optional groups are skipped for a blank provider or age rating, an empty genre list
            // and a non-positive year.
            putAllIf(provider.isNotBlank()) { providerParams(provider) }
            putAllIf(content.ageRating.isNotBlank()) { ageRatingParams(content) }
            putAllIf(content.genres.isNotEmpty()) { genresParams(content) }
            putAllIf(content.year > 0) { yearParams(content) }
            // With list data, posicion is first set to the one-based index. The EPG block below
            // runs afterwards and writes the same posicion key, so when a start time exists its
            // value is the one left in the map.
            listData?.also { putAll(listPositionParams(it)) }
            // Both non-null assertions rest on this condition: a non-null start time implies epg
            // is non-null, and a non-null position implies listData is non-null.
            putAllIf(epg?.hoursMinutesToStartTime.isNotNull() && listData?.position.isNotNull()) {
                epgPositionParams(
                    listData!!,
                    epg!!
                )
            }
            // Without filter properties only filtro no is added; otherwise filterParams supplies
            // its filter keys and the si or no flag.
            filterProperties
                ?.run { putAllFrom { filterParams(filterProperties).toMutableMap() } }
                ?: run { putAllFrom { noFilterParams() } }
        }

    private fun noFilterParams(): MutableMap<String, Any?> =
        mutableMapOf(PARAM_FILTER to FILTER_NO)

    private fun providerParams(provider: String?): MutableMap<String, Any?> =
        mutableMapOf(PARAM_PROVIDER to provider)

    /**
     * The repository is looked up from ContextHolder on every call. When no producer matches
     * providerId, the content's own provider string is used instead.
     */
    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        val provider: CompanyProducer? =
            ContextHolder.getInstance()
                .get<CompanyProducerRepository>()
                .findCompanyProducer(event.providerId)
        return listOf(
            AnalyticsEventData(
                eventName = EVENT_NAME,
                params = event.content?.let { content ->
                    buildParams(
                        content,
                        provider?.title ?: content.provider,
                        event.filterProperties,
                        event.listData,
                        event.epg
                    )
                }
            )
        )
    }

    companion object {
        private const val EVENT_NAME = "select_content"

        private const val PARAM_YEAR = "year"

        private const val PARAM_POSITION = "posicion"
        private const val PARAM_LIST_POSITION = "posicionTira"

        private const val PARAM_ITEM_ID = "item_id"

        private const val PARAM_CATEGORY = "item_category"
        private const val PARAM_GENRES = "categoria"

        private const val PARAM_ITEM_NAME = "item_name"

        private const val PARAM_AGE_RATING = "clasificacion"

        private const val PARAM_PRODUCT_LIST = "listado"

        private const val CLICK_WITH_RESULTS = "click_con_resultados"
        private const val CLICK_NO_RESULTS = "click_sin_resultados"
        private const val CLICK_PRODUCT = "click_producto"
        private const val PARAM_TYPE = "tipoVisionado"

        private const val FILTER_YES = "si"
        private const val FILTER_NO = "no"
        private const val PARAM_CONTENT_FILTER = "filtroContenido"
        private const val PARAM_SORT_FILTER = "filtroOrdenacion"
        private const val PARAM_GENRE_FILTER = "filtroGenero"
        private const val PARAM_FILTER = "filtro"

        private const val PARAM_PROVIDER = "provider"
        private const val PARAM_NAME = "eventName"
    }

}
