/*
 * Defines the two actions a section card can send to its handler: a play request and an options
 * request. Each carries the item, the section type and the breadcrumb.
 */
package app.home3

import app.analytics2.Breadcrumb
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.type.SectionType

sealed class SectionAction(
    open val item: Item,
    open val sectionType: SectionType,
    open val breadcrumb: Breadcrumb
) {

    /**
     * Unlike OnActionsClicked, this is not a data class, so two instances compare by identity.
     */
    class PlayableAction(
        override val item: Item,
        override val sectionType: SectionType,
        override val breadcrumb: Breadcrumb,
        val playIsEnabled: Boolean = false
    ) : SectionAction(item, sectionType, breadcrumb)

    data class OnActionsClicked(
        override val item: Item,
        override val sectionType: SectionType,
        override val breadcrumb: Breadcrumb
    ) : SectionAction(item, sectionType, breadcrumb)
}
