/*
 * Binds one content item into a wide screen cover and reports a click as a playable action
 * carrying the item, section type and breadcrumb.
 */
package app.home.cover

import android.view.View
import app.analytics2.Breadcrumb
import app.catalog6.CoverListAdapter
import app.config.limits.toDisplayTitle
import app.home3.SectionAction
import app.ui.binding.WideScreenCoverBinding
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.CoverContent

class WideScreenCoverHolder(
    view: View,
    private val homeSection: CategorySection,
    private val breadcrumb: Breadcrumb,
    private val listener : ((SectionAction) -> Unit)?
): CoverListAdapter.BaseHolder(view) {

    private val binding = WideScreenCoverBinding.bind(view)

    fun bind(content: CoverContent, coverWidth: Int, position: Int) {

        breadcrumb.withPosition(position)
        breadcrumb.withItem(homeSection.type.toDisplayTitle(), homeSection.pid, homeSection.title)

        binding.wideScreenCover.apply {
            reset()
            bind(content,coverWidth)
            // This PlayableAction passes a trailing true, which the banner, channel and slide show
            // holders leave out. Without a listener the click does nothing.
            setOnClickListener { listener?.invoke(SectionAction.PlayableAction(content,homeSection.type,breadcrumb,true)) }
        }
    }

}
