/*
 * Binds one content item of a home category section into a banner cover and turns a click on it
 * into a playable action for the section's listener. Each bind first records the position and
 * section in the breadcrumb, then clears and refills the cover.
 */
package app.home.cover

import android.view.View
import app.analytics2.Breadcrumb
import app.catalog6.CoverListAdapter
import app.config.limits.toDisplayTitle
import app.home3.SectionAction
import app.ui.binding.BannerCoverBinding
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.CoverContent

class BannerCoverHolder(
    view: View,
    private val homeSection: CategorySection,
    private val breadcrumb: Breadcrumb,
    private val listener : ((SectionAction) -> Unit)?

) : CoverListAdapter.BaseHolder(view) {

    private val binding = BannerCoverBinding.bind(view)

    fun bind(content: CoverContent, coverWidth: Int, position: Int) {

        breadcrumb.withPosition(position)
        breadcrumb.withItem(homeSection.type.toDisplayTitle(), homeSection.pid, homeSection.title)

        binding.cover.apply {
            clear()
            bindCover(content, coverWidth)
            // With a null listener the click does nothing; the action carries the holder's
            // breadcrumb object as it is when the click happens.
            setOnClickListener { listener?.invoke(SectionAction.PlayableAction(content,homeSection.type,breadcrumb)) }
        }
    }
}
