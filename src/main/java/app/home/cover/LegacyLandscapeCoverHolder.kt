/*
 * Binds one content item into the legacy landscape cover by width and home zone status. Any action
 * the cover reports goes to the listener together with the item, section type and breadcrumb.
 * Breadcrumb position and section are set before the cover is reset, so actions carry this bind's
 * values.
 */
package app.home.cover

import android.view.View
import app.analytics2.Breadcrumb
import app.catalog6.CoverListAdapter
import app.config.limits.toDisplayTitle
import app.home3.SectionAction
import app.home3.dispatchAction
import app.ui.binding.ContentLegacyLandscapeCoverBinding
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus

class LegacyLandscapeCoverHolder(
    view: View,
    private val homeSection: CategorySection,
    private val breadcrumb: Breadcrumb,
    private val listener: ((SectionAction) -> Unit)?
) : CoverListAdapter.BaseHolder(view) {

    private val binding = ContentLegacyLandscapeCoverBinding.bind(view)

    fun bind(content: CoverContent, homeZoneStatus: HomeZoneStatus, coverWidth: Int, position: Int) {

        breadcrumb.withPosition(position)
        breadcrumb.withItem(homeSection.type.toDisplayTitle(), homeSection.pid, homeSection.title)

        binding.coverLayout.apply {
            // reset runs before bindContent so nothing from an earlier item stays on the reused
            // cover.
            reset()
            bindContent(
                content,
                homeZoneStatus,
                coverWidth
            ) { action ->
                listener.dispatchAction(action, content, homeSection.type, breadcrumb)
            }
        }
    }

}
