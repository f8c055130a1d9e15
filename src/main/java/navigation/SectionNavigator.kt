/*
 * Requests a section's detail screen by logging the request and posting a detail-load event on the
 * default event bus.
 */
package navigation

import app.analytics2.Breadcrumb
import app.events.LoadRecordingDetailEvent
import com.melvero.mca.gvpclient.model.type.SectionType
import util.log.PayTvLog
import org.greenrobot.eventbus.EventBus

object SectionNavigator {

    /**
     * Only breadcrumb is required; the ids default to empty strings and the type to UNDEFINED.
     */
    fun navigateToSection(
            pid: String = "",
            relevantPid: String = "",
            sectionType: SectionType = SectionType.UNDEFINED,
            breadcrumb: Breadcrumb
    ) {
        PayTvLog.i("SectionNavigator: navigateToSection: type: $sectionType pid: $pid relevantPid: $relevantPid breadcrumb: $breadcrumb")
        EventBus.getDefault().post(LoadRecordingDetailEvent(pid, relevantPid, sectionType, breadcrumb))
    }
}
