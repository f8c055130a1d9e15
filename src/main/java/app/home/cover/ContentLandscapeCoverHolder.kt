/*
 * Fills a content landscape cover for one item of a home section and forwards the layout's actions
 * to the listener via dispatchAction. The breadcrumb is updated first because it is handed both to
 * bindContent and to each dispatched action.
 */
package app.home.cover

import android.view.View
import app.analytics2.Breadcrumb
import app.catalog6.CoverListAdapter
import app.config.limits.toDisplayTitle
import app.home3.SectionAction
import app.home3.dispatchAction
import app.ui.binding.ContentLandscapeCoverBinding
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus

class ContentLandscapeCoverHolder(
    view: View,
    private val homeSection: CategorySection,
    private val breadcrumb: Breadcrumb,
    private val listener: ((SectionAction) -> Unit)?
) : CoverListAdapter.BaseHolder(view) {

    private val binding = ContentLandscapeCoverBinding.bind(view)

    fun bind(content: CoverContent, homeZoneStatus: HomeZoneStatus, coverWidth: Int, position: Int) {

        breadcrumb.withPosition(position)
        breadcrumb.withItem(homeSection.type.toDisplayTitle(), homeSection.pid, homeSection.title)

        binding.coverLayout.apply {
            reset()
            bindContent(
                content,
                homeZoneStatus,
                !homeSection.isSpecialChannel,
                homeSection.secondaryInfoVisible,
                coverWidth,
                breadcrumb
            ) { action ->
                listener.dispatchAction(action, content, homeSection.type, breadcrumb)

            }
        }
    }
}
