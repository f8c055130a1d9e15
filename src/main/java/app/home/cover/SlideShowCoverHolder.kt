/*
 * Binds one content item into a slide show layout and turns a click on that layout into a playable
 * action for the listener. Each bind records position and section in the breadcrumb, then resets
 * and rebinds the layout. It also sets a fresh click listener that captures the new content.
 */
package app.home.cover

import android.view.View
import app.analytics2.Breadcrumb
import app.catalog6.CoverListAdapter
import app.config.limits.toDisplayTitle
import app.home3.SectionAction
import app.ui.binding.SlideShowCoverBinding
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.CoverContent

class SlideShowCoverHolder(
        view: View,
        private val homeSection: CategorySection,
        private val breadcrumb: Breadcrumb,
        private val listener: ((SectionAction) -> Unit)?
) : CoverListAdapter.BaseHolder(view) {
    private val binding = SlideShowCoverBinding.bind(view)

    fun bind(content: CoverContent, coverWidth: Int, position: Int) {
        breadcrumb.withPosition(position)
        breadcrumb.withItem(homeSection.type.toDisplayTitle(),
                homeSection.pid,
                homeSection.title)
        binding.layout.apply {
            reset()
            bind(content, coverWidth)
            // Setting the listener on every bind replaces the one from the previous item. A null
            // listener makes the click a no-op.
            setOnClickListener {
                listener?.invoke(
                        SectionAction.PlayableAction(
                                content,
                                homeSection.type,
                                breadcrumb
                        )
                )
            }
        }
    }
}
