/*
 * Binds a possibly null item into a live legacy cover, always in SUBSCRIBED_PLAYABLE channel mode,
 * and forwards the cover's actions to the listener. The breadcrumb is updated first because
 * bindContent also receives it.
 */
package app.home.cover

import android.view.View
import app.analytics2.Breadcrumb
import app.catalog6.CoverListAdapter
import app.config.limits.toDisplayTitle
import app.home3.SectionAction
import app.home3.dispatchAction
import app.ui.binding.LiveLegacyCoverBinding
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus

class LiveLegacyCoverHolder(
    view: View,
    private val homeSection: CategorySection,
    private val breadcrumb: Breadcrumb,
    private val listener: ((SectionAction) -> Unit)?
) : CoverListAdapter.BaseHolder(view) {

    private val binding = LiveLegacyCoverBinding.bind(view)

    fun bind(item: CoverContent?, homeZoneStatus: HomeZoneStatus, coverWidth: Int, position: Int) {

        breadcrumb.withPosition(position)
        breadcrumb.withItem(homeSection.type.toDisplayTitle(), homeSection.pid, homeSection.title)

        binding.coverLayout.apply {
            reset()
            // A null item is still handed to bindContent, but its actions are dropped.
            // dispatchAction runs only when item is non-null, since it is given the unwrapped
            // item.
            bindContent(item, LiveChannelMode.SUBSCRIBED_PLAYABLE, homeZoneStatus, coverWidth, breadcrumb) { action ->
                item?.let { listener.dispatchAction(action, it, homeSection.type, breadcrumb) }
            }
        }
    }
}
