/*
 * Uses the same legacy landscape binding as the width-based holder, but sizes the cover by a
 * height and takes no home zone status. Each bind updates the breadcrumb, resets the cover and
 * binds the item with bindContentWithHeight.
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

class LegacyLandscapeHeightCoverHolder(
    view: View,
    private val homeSection: CategorySection,
    private val breadcrumb: Breadcrumb,
    private val listener: ((SectionAction) -> Unit)?
) : CoverListAdapter.BaseHolder(view) {

    private val binding = ContentLegacyLandscapeCoverBinding.bind(view)

    fun bind(content: CoverContent, coverHeight: Int, position: Int) {

        breadcrumb.withPosition(position)
        breadcrumb.withItem(homeSection.type.toDisplayTitle(), homeSection.pid, homeSection.title)

        binding.coverLayout.apply {
            reset()
            // coverHeight is passed where the other holders pass a width. Actions reach the
            // listener through dispatchAction, which is called on the nullable listener directly.
            bindContentWithHeight(content, coverHeight) { action ->
                listener.dispatchAction(action, content, homeSection.type, breadcrumb)
            }
        }
    }

}
