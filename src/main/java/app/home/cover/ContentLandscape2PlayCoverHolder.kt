/*
 * Binds one content item into a play cover layout, passing the home zone status and the section's
 * secondary-info flag. Actions the layout raises are routed to the listener through
 * dispatchAction.
 */
package app.home.cover

import android.view.View
import app.analytics2.Breadcrumb
import app.catalog6.CoverListAdapter
import app.config.limits.toDisplayTitle
import app.home3.SectionAction
import app.home3.dispatchAction
import app.ui.binding.PlayCoverBinding
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus

class ContentLandscape2PlayCoverHolder(
    view: View,
    private val homeSection: CategorySection,
    private val breadcrumb: Breadcrumb,
    private val listener: ((SectionAction) -> Unit)?
) : CoverListAdapter.BaseHolder(view) {

    private val binding = PlayCoverBinding.bind(view)

    fun bind(content: CoverContent, homeZoneStatus: HomeZoneStatus, coverWidth: Int, position: Int) {

        // Position and section go into the breadcrumb before binding, and the action callback
        // passes this same breadcrumb object along.
        breadcrumb.withPosition(position)
        breadcrumb.withItem(homeSection.type.toDisplayTitle(), homeSection.pid, homeSection.title)

        binding.playCoverLayout.apply {
            reset()
            // Among these cover holders, only this dispatchAction call passes a trailing true.
            // dispatchAction is called on the nullable listener directly, so there is no null
            // check here.
            bind(content, homeZoneStatus, homeSection.secondaryInfoVisible, coverWidth) { action ->
                listener.dispatchAction(action, content, homeSection.type, breadcrumb, true)
            }
        }
    }

}
