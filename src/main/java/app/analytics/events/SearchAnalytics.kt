/*
 * Builds the events for one search: a bare search screen event, a search screen view carrying the
 * term and result count, a search event whose eventName depends on the result count, and
 * busqueda_con_resultados when there are results. Screen views come from a ScreenViewBuilder
 * created with the connection type.
 */
package app.analytics.events

import app.analytics5.searchResultsEventLabel
import app.analytics5.searchResultsLabel
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalSearch
import com.melvero.mca.gvpclient.model.app.EPGType

internal class SearchAnalytics(
    private val connectionType: String,
) : ScreenEventMapper {

    private val screenTracker = ScreenViewBuilder(connectionType)

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        // Only the last item can be null; a null search counts as 0 results, so 3 results give
        // four events and 0 or null give three, with null params on the search event when search
        // is null.
        return listOfNotNull(
            AnalyticsEventData(screenName = "search"),
            buildScreenView(screenName = "search", section = "search").withSearchDetails(event.search),
            AnalyticsEventData(
                "search",
                event.search?.let { searchParams(it) },
            ),
            if ((event.search?.searchResultsNumber ?: 0) > 0) {
                AnalyticsEventData("busqueda_con_resultados")
            } else {
                null
            },
        )
    }

    override fun buildScreenView(
        screenName: String,
        section: String,
        epgType: EPGType?,
    ): AnalyticsEventData = screenTracker.buildScreenView(screenName, section, epgType)

    //region private

    private fun AnalyticsEventData.withSearchDetails(
        search: AnalyticsGlobalSearch?,
    ): AnalyticsEventData = copy(
        params = (params?.toMutableMap() ?: mutableMapOf()).apply {
            // The params are copied into a new map, empty if the screen view had none, which stays
            // without search keys when search is null.
            if (search != null) {
                put(
                    "componente",
                    searchResultsLabel(search.searchResultsNumber),
                )
                put("search_term", search.searchTerm)
                put("searchResultsNumber", search.searchResultsNumber.toString())
            }
        },
    )

    private fun searchParams(search: AnalyticsGlobalSearch): Map<String, Any> =
        mutableMapOf(
            "search_term" to search.searchTerm,
            "eventName" to searchResultsEventLabel(search.searchResultsNumber),
            "searchResultsNumber" to search.searchResultsNumber.toString(),
        )

    //endregion
}
