/*
 * Binds one item of a home section into a channel cover and reports clicks to the listener as a
 * playable action. The section's collection type decides between a collection layout and a plain
 * channel layout. The breadcrumb is updated with position and section before the cover is reset
 * and refilled.
 */
package app.home.cover

import android.view.View
import app.analytics2.Breadcrumb
import app.catalog6.CoverListAdapter
import app.config.limits.toDisplayTitle
import app.home3.SectionAction
import app.ui.binding.ChannelCoverBinding
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.toChannel
import com.melvero.mca.gvpclient.model.type.CollectionType

class ChannelCoverHolder(
    view: View,
    private val homeSection: CategorySection,
    private val breadcrumb: Breadcrumb,
    private val listener: ((SectionAction) -> Unit)?
) : CoverListAdapter.BaseHolder(view) {
    private val binding = ChannelCoverBinding.bind(view)

    fun bind(content: CoverContent, coverWidth: Int, position: Int) {

        breadcrumb.withPosition(position)
        breadcrumb.withItem(homeSection.type.toDisplayTitle(), homeSection.pid, homeSection.title)

        binding.cover.apply {
            reset()
            val collectionType = homeSection.collectionType
            // Any collection type other than UNKNOWN selects the collection layout, which uses the
            // section's background and icon image types. For example, CollectionType.UNKNOWN falls
            // through to bindChannel with only the converted channel and width.
            if (collectionType != CollectionType.UNKNOWN) {
                bindCollection(
                        collectionType,
                        homeSection.collectionBackgroundImageType,
                        homeSection.collectionBackgroundMiniatureType,
                        homeSection.collectionIconImageType,
                        homeSection.collectionIconMiniatureType,
                        content.toChannel(),
                        coverWidth
                )
            } else {
                bindChannel(content.toChannel(), coverWidth)
            }
            // The listener is set again on every bind, so it replaces the one for the previous
            // item. A null listener makes the click a no-op.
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
