/*
 * Binds one content item into a portrait cover by width and sends the cover's actions to the
 * listener along with the item, the section type and the breadcrumb.
 */
package app.home.cover

import android.view.View
import app.analytics2.Breadcrumb
import app.catalog6.CoverListAdapter
import app.config.limits.toDisplayTitle
import app.home3.SectionAction
import app.home3.dispatchAction
import app.ui.binding.ContentPortraitCoverBinding
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.CoverContent

class PortraitCoverHolder(
    view: View,
    private val homeSection: CategorySection,
    private val breadcrumb: Breadcrumb,
    private val listener: ((SectionAction) -> Unit)?
) : CoverListAdapter.BaseHolder(view) {

    private val binding = ContentPortraitCoverBinding.bind(view)

    fun bind(content: CoverContent, coverWidth: Int, position: Int) {

        // Breadcrumb fields are set before the cover is bound. The action callback later passes
        // the holder's breadcrumb object as it is when the action fires.
        breadcrumb.withPosition(position)
        breadcrumb.withItem(homeSection.type.toDisplayTitle(), homeSection.pid, homeSection.title)

        binding.coverLayout.apply {
            reset()
            bindContent(content, coverWidth) { action ->
                listener.dispatchAction(action, content, homeSection.type, breadcrumb)
            }
        }

    }

}
