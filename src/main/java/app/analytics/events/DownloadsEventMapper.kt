package app.analytics.events

import app.analytics5.myContentSection
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.app.EPGType

/**
 * Emette due eventi per la sezione dei download:
 *  1. evento con screenName = sezione dei download
 *  2. screen_view con screenName e section = sezione dei download
 */
class DownloadsEventMapper(
    connectionType: String
) : ScreenEventMapper {

    /**
     * Every screen_view from this mapper carries the connection type given at construction.
     */
    private val helper = ScreenViewBuilder(connectionType)

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        // One section string is the screenName of the first event and both screenName and section
        // of the screen_view.
        val section = myContentSection("downloads")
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
