/*
 * Binds one running-recording cover into a list holder and forwards its events. bindCover labels
 * the shared breadcrumb, resets the layout and then binds the content. Each event the layout
 * raises is dispatched with that cover, the section type and the breadcrumb.
 */
package app.ui.cover

import android.view.View
import app.analytics2.Breadcrumb
import app.cover3.CoverEvent
import app.cover3.dispatchCoverEvent
import app.catalog6.CoverListAdapter
import app.ui.binding.RunningRecordingCoverBinding
import app.ui.mytv.toKey
import com.melvero.mca.go.common.widgets.layouts.ItemMenuAction
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.SectionType

class CoverViewHolder(
    view: View,
    private val sectionType: SectionType,
    private val breadcrumb: Breadcrumb,
    private val listener: ((CoverEvent) -> Unit)?
) : CoverListAdapter.BaseHolder(view) {

    private val binding = RunningRecordingCoverBinding.bind(view)

    fun setBottomEndAction(coverAction: ItemMenuAction) {
        binding.layout.setBottomEndAction(coverAction)
    }

    fun bindCover(coverContent: CoverContent, coverWidth: Int, homeZoneStatus: HomeZoneStatus, position: Int) {
        // The breadcrumb is the constructor's instance, so each bind overwrites its position and
        // name for the events that follow.
        breadcrumb.withPosition(position)
        breadcrumb.withName(sectionType.toKey())
        binding.layout.apply {
            reset()
            // The listener may be null and is passed to dispatchCoverEvent as it is.
            bindRunningRecording(coverContent, homeZoneStatus, coverWidth) { coverEvent ->
                listener.dispatchCoverEvent(coverEvent, coverContent, sectionType, breadcrumb, true)
            }
        }
    }

    fun setSelected(selected: Boolean) {
        binding.layout.showSelectedShadow(selected)
    }
}
