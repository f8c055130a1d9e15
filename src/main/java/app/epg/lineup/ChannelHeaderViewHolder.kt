/*
 * Binds a lineup section header row. The title and icon come from the header's resource helpers,
 * and the icon is hidden when there is none. The icon is dimmed for the favourite section. A
 * management control appears only in the favourite section, and only while favourites are enabled.
 * Clicking it sends ListItemMarker.Default through the callback passed to the constructor.
 */
package app.epg.lineup

import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.ui.binding.HeaderOverlayBinding
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import epg.HeaderItemEpg
import epg.ItemEpg
import epg.getIconRes
import epg.getLabelRes
import app.resources.getStringWithParams

class ChannelHeaderViewHolder(itemView: View,
                              onChannelManagementListener: (
                                  ListItemMarker) -> Unit,
                              var isFavoriteChannelsEnabled: Boolean
) :
    RecyclerView.ViewHolder(itemView) {

    private val binding = HeaderOverlayBinding.bind(itemView)
    private val onManagementListener = onChannelManagementListener

    private fun onManageClick(v: View) {
        onManagementListener.invoke(ListItemMarker.Default)
    }

    private fun loadIcon(itemEPG: ItemEpg): Drawable? {
        // Returns null when the item has no icon resource, and bindHeader then hides the image.
        return itemEPG.getIconRes()?.let { VectorDrawableCompat.create(itemView.resources,
            it, null) }
    }

    private fun loadTitle(itemEPG: ItemEpg): String {
        // Falls back to an empty title when the item has no label resource.
        return itemEPG.getLabelRes()?.getStringWithParams() ?: ""
    }

    fun bindHeader(itemEPGHeader: HeaderItemEpg) {
        binding.apply {
            channelTypeDecorator.apply {
                text = loadTitle(itemEPGHeader)
                contentDescription = "-1"
            }
            imageView.apply {
                val icon = loadIcon(itemEPGHeader)
                // The drawable is replaced only when one exists; a recycled view without an icon
                // keeps its old drawable but is set to GONE below.
                if (icon != null) {
                    setImageDrawable(icon)
                }
                visibility = if (icon != null) View.VISIBLE else View.GONE

                alpha = if (itemEPGHeader.itemType == LineUpItemType.FAVOURITE) 0.6f else 1f
            }
            timeDecorator.apply {
                visibility =
                    if (isFavoriteChannelsEnabled && itemEPGHeader.itemType == LineUpItemType.FAVOURITE) View.VISIBLE else View.GONE
                // The listener is set on every bind, and a click always reports the default marker
                // whatever header is bound.
                setOnClickListener(::onManageClick)
            }
        }

    }
}
