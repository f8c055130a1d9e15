package app.analytics.events

import app.analytics5.myContentSection
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.app.EPGType

/**
 * Emette due eventi per una lista prodotti:
 *  1. evento con screenName = sezione derivata dal `productListName`
 *     (o `mis_contenidos` se mancano i dati della lista)
 *  2. screen_view con screenName e section = la stessa sezione
 *
 * Il `productListName` proviene da [com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalListData].
 */
class ProductListEventMapper(
    connectionType: String
) : ScreenEventMapper {

    private val helper = ScreenViewBuilder(connectionType)

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        // When listData is null, "mis_contenidos" is used as it is, without going through
        // myContentSection.
        val section = event.listData?.let { myContentSection(it.productListName) } ?: "mis_contenidos"

        // The first event and the screen_view share one section string.
        return listOf(
            AnalyticsEventData(screenName = section),
            buildScreenView(section, section)
        )
    }

    override fun buildScreenView(
        screenName: String,
        section: String,
        epgType: EPGType?
    ): AnalyticsEventData = helper.buildScreenView(screenName, section, epgType)
}
