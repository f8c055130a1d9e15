package app.analytics.filter

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.FILTER_APPLY_ACTION
import com.melvero.mca.gvpclient.model.analytics.FILTER_CATEGORY
import com.melvero.mca.gvpclient.model.analytics.FILTER_LABEL
import com.melvero.mca.gvpclient.model.analytics.INTERACTION_PARAM

/**
 * Maps FILTER (a filter applied) to one interaction event: category "filtro", action "aplicar",
 * the number of results under "resultados" and the applied content, sort and genre filters.
 */
class FilterTracker(private val connectionType: String) : AnalyticsEventMapper {

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        val filter = event.filterProperties
        return listOf(
            AnalyticsEventData(
                INTERACTION_PARAM,
                mapOf(
                    "eventCategory" to FILTER_CATEGORY,
                    "eventAction" to FILTER_APPLY_ACTION,
                    FILTER_LABEL to filter?.numberOfContent,
                    "filtroContenido" to filter?.content?.value,
                    "filtroOrdenacion" to filter?.sort,
                    "filtroGenero" to filter?.genre,
                    "tipoConexion" to connectionType,
                )
            )
        )
    }
}
