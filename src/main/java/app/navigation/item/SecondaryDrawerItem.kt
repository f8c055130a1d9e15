/*
 * Child drawer row with an optional icon. Each time a recycled holder is reused, bindView sets the
 * title, background color, icon and selection highlight from the item's fields.
 */
package app.navigation.item

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import androidx.recyclerview.widget.RecyclerView
import com.melvero.mca.go.R

class SecondaryDrawerItem : DrawerItem<SecondaryDrawerItem, SecondaryDrawerItem.SecondaryViewHolder>() {

    override val layoutRes: Int get() {
        return R.layout.item_navigation_drawer_secondary
    }

    override val type: Int get() {
        return ItemViewType.VIEW_TYPE_SECONDARY_ITEM.value
    }

    override fun getViewHolder(v: View): SecondaryViewHolder {
        return SecondaryViewHolder(v)
    }

    override fun bindView(holder: SecondaryViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        // The title keeps its case, unlike the uppercased title of a primary row.
        holder.titleView.text = name?.textString
        holder.backgroundView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, getColor()))
        // An icon of 0 means none was set. The image is cleared, not left as it was, so a recycled
        // holder does not keep the previous row's icon.
        if (getIcon() != 0) {
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, getIcon()))
        } else {
            holder.iconView.setImageDrawable(null)
        }
        // Unlike a primary row, a secondary row is highlighted whenever it is selected, whether or
        // not it has children.
        val resourceId: Int = if (isSelected) R.color.navigation_drawer_secondary_item_current else R.color.navigation_drawer_secondary_item
        holder.highlightView.setBackgroundResource(resourceId)
    }

    class SecondaryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val highlightView: View = view.findViewById(R.id.highlight)
        val backgroundView: View = view.findViewById(R.id.background)
        val titleView: DecoratorTextView  = view.findViewById(R.id.title_decorator_textview)
        val iconView: ImageView = view.findViewById(R.id.secondary_icon)
    }
}
