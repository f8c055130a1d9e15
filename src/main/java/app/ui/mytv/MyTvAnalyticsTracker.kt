/*
 * Reports My TV screen events to analytics: each call builds one event with AnalyticsEventBuilder
 * and passes it to AnalyticsGlobal. Openings and section selections also call
 * AnalyticsTracker.sendMyTvLoad, with null on opening and the section's enum name on selection.
 */
package app.ui.mytv

import analytics.browse.AnalyticsTracker
import analytics2.AnalyticsEventBuilder
import app.analytics2.AnalyticsGlobal
import app.cover3.CoverEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.type.SectionType
import org.koin.core.component.KoinComponent

class MyTvAnalyticsTracker(private val analytics: AnalyticsGlobal) : MyTvTracker, KoinComponent {
    override fun onOpened() {
        analytics.track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.MY_TV)
                .build()
        )
        AnalyticsTracker.sendMyTvLoad(null)
    }

    override fun onSectionSelected(sectionType: SectionType) {
        analytics.track(
            AnalyticsEventBuilder().setListSection(sectionType)
                .setEventType(AnalyticsGlobalEventType.MY_TV)
                .build()
        )
        AnalyticsTracker.sendMyTvLoad(sectionType.name)
    }

    /**
     * Options events also carry the breadcrumb's item list and the cover content, and are not sent
     * to sendMyTvLoad.
     */
    override fun onOptionsSelected(actionsMyTV: CoverEvent) {
        val builder = AnalyticsEventBuilder()
            .setEventType(AnalyticsGlobalEventType.MY_TV_OPTIONS)
        builder.setListSection(actionsMyTV.sectionType, actionsMyTV.breadcrumb.itemList)
        builder.setCoverContent(actionsMyTV.coverContent)
        val event = builder.build()
        analytics.track(event)
    }


}
