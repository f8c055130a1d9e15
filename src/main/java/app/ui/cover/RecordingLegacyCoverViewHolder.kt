/*
 * Binds a recording item to a cover layout with its home-zone status and width, and reports its
 * actions as cover events. setCoverAction sets the bottom-end menu action and setSelected toggles
 * the selection shadow; both work independently of bind. bind records the position and section key
 * on the breadcrumb and resets the layout before binding. Every action the layout reports goes to
 * dispatchCoverEvent with true as the last argument, with no null check.
 */
package app.ui.cover

import android.view.View
import app.analytics2.Breadcrumb
import app.catalog6.CoverListAdapter
import app.cover3.CoverEvent
import app.cover3.dispatchCoverEvent
import app.ui.binding.RecordingCoverBinding
import app.ui.mytv.toKey
import com.melvero.mca.go.common.widgets.layouts.ItemMenuAction
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.SectionType
import ui.lineup.ItemAction

class RecordingLegacyCoverViewHolder(
    view: View,
    private val sectionType: SectionType,
    private val breadcrumb: Breadcrumb,
    private val listener: ((CoverEvent) -> Unit)?
) : CoverListAdapter.BaseHolder(view) {
    private val binding = RecordingCoverBinding.bind(view)

    fun setCoverAction(coverAction: ItemMenuAction) {
        binding.layout.setBottomEndAction(coverAction)
    }

    fun bind(
        coverContent: CoverContent,
        homeZoneStatus: HomeZoneStatus,
        coverWidth: Int,
        position: Int
    ) {
        breadcrumb.withPosition(position)
        breadcrumb.withName(sectionType.toKey())
        val binding = binding
        binding.layout.reset()
        binding.layout.bind(
            coverContent,
            homeZoneStatus,
            coverWidth
        ) { onItemClick(coverContent, it) }
    }

    /**
     * The holder keeps no selection state of its own and only shows or hides the shadow on the
     * layout.
     */
    fun setSelected(select: Boolean) {
        binding.layout.setSelectedShadowVisible(select)
    }

    private fun onItemClick(content: CoverContent, action: ItemAction) {
        listener.dispatchCoverEvent(action, content, sectionType, breadcrumb, true)
    }
}
