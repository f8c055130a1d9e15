/*
 * Carries a section type as an event payload.
 */
package app.events

import com.melvero.mca.gvpclient.model.type.SectionType

class SectionEvent(val sectionType: SectionType)
