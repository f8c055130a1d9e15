/*
 * Requests a recording detail by pid and relevant pid within a section, with a breadcrumb.
 */
package app.events

import app.analytics2.Breadcrumb
import com.melvero.mca.gvpclient.model.type.SectionType

data class LoadRecordingDetailEvent(
    val pid: String,
    val relevantPid: String,
    val sectionType: SectionType,
    val breadcrumb: Breadcrumb,
)
