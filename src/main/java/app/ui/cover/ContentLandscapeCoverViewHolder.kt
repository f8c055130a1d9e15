/*
 * Binds a content item to a landscape cover layout and forwards the actions it reports as cover
 * events. bind stores the position and the section's display title on the breadcrumb and resets
 * the layout. It then binds the content, home-zone status, secondary-info flag, width and the
 * breadcrumb itself. onItemClick calls dispatchCoverEvent with four arguments and leaves out the
 * trailing flag that several sibling holders pass as true.
 */
package app.ui.cover

import android.view.View
import app.analytics2.Breadcrumb
import app.catalog6.CoverListAdapter
import app.config.limits.toDisplayTitle
import app.cover3.CoverEvent
import app.cover3.dispatchCoverEvent
import app.ui.binding.ContentLandscapeCoverBinding
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.SectionType
import ui.lineup.ItemAction

class ContentLandscapeCoverViewHolder(
    view: View,
    private val sectionType: SectionType,
    private val secondaryInfoVisible: Boolean,
    private val breadcrumb: Breadcrumb,
    private val listener: ((CoverEvent) -> Unit)?
) : CoverListAdapter.BaseHolder(view) {
    private val binding = ContentLandscapeCoverBinding.bind(view)

    fun bind(
        content: CoverContent,
        homeZoneStatus: HomeZoneStatus,
        coverWidth: Int,
        position: Int
    ) {
        breadcrumb.withPosition(position)
        breadcrumb.withName(sectionType.toDisplayTitle())
        val binding = binding
        binding.coverLayout.reset()
        binding.coverLayout.bindContent(
            content,
            homeZoneStatus,
            true,
            secondaryInfoVisible,
            coverWidth,
            breadcrumb
        ) { action -> action?.let { onItemClick(content, it) } }
    }

    private fun onItemClick(content: CoverContent, action: ItemAction) {
        listener.dispatchCoverEvent(action, content, sectionType, breadcrumb)
    }
}
