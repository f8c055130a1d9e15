/*
 * Chooses the analytics event reported for a swipe in a section, from the section type and whether
 * the section sits on the home screen.
 */
package app.covers

import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.SectionType

fun analyticsEventFor(section: CategorySection, isHomeSectionAdapter: Boolean): AnalyticsEventType = analyticsEventForSection(section, isHomeSectionAdapter)

private fun analyticsEventForSection(section: CategorySection, isHomeSectionAdapter: Boolean): AnalyticsEventType = if (isHomeSectionAdapter) {
    when (section.type) {
        SectionType.LIVE_NOW -> AnalyticsEventType.BROWSE_HOME_LIVE_SWIPE
        // Both recording section types share one home event.
        SectionType.AVAILABLE_RECORDINGS,
        SectionType.SCHEDULED_RECORDINGS,
        -> AnalyticsEventType.BROWSE_HOME_RECORDINGS_SWIPE

        SectionType.CATEGORY -> AnalyticsEventType.BROWSE_HOME_THEMATICAREA_SWIPE
        else -> AnalyticsEventType.UNKNOWN
    }
} else {
    // Outside home only CATEGORY has an event, so a LIVE_NOW section here yields UNKNOWN.
    when (section.type) {
        SectionType.CATEGORY -> AnalyticsEventType.BROWSE_THEMATICAREA_CATEGORIES_SWIPE
        else -> AnalyticsEventType.UNKNOWN
    }
}
