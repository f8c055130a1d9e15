/*
 * Declares the My TV events a tracker reports: screen opened, section chosen and an options action
 * on a cover.
 */
package app.ui.mytv

import app.cover3.CoverEvent
import com.melvero.mca.gvpclient.model.type.SectionType

interface MyTvTracker {
    fun onOpened()
    fun onSectionSelected(sectionType: SectionType)
    fun onOptionsSelected(actionsMyTV: CoverEvent)
}
