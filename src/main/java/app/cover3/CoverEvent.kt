/*
 * Defines the closed set of events a cover card reports to its listener, each carrying the
 * content, its section type and an analytics breadcrumb, so a handler can read those three from
 * any event and switch over the subtypes exhaustively.
 */
package app.cover3

import app.analytics2.Breadcrumb
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.type.SectionType

sealed class CoverEvent(
    open val coverContent: CoverContent,
    open val sectionType: SectionType,
    open val breadcrumb: Breadcrumb
) {

    /**
     * OnItemClicked is the only subtype with a field beyond the shared three: playIsEnabled.
     */
    data class OnItemClicked(
        override val coverContent: CoverContent,
        override val sectionType: SectionType,
        override val breadcrumb: Breadcrumb,
        val playIsEnabled: Boolean
    ) : CoverEvent(coverContent, sectionType, breadcrumb)

    data class OnActionsClicked(
        override val coverContent: CoverContent,
        override val sectionType: SectionType,
        override val breadcrumb: Breadcrumb,
    ) : CoverEvent(coverContent, sectionType, breadcrumb)

    data class OnDeletedClicked(
        override val coverContent: CoverContent,
        override val sectionType: SectionType,
        override val breadcrumb: Breadcrumb
    ) : CoverEvent(coverContent, sectionType, breadcrumb)
}
