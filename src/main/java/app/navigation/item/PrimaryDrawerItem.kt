/*
 * Top-level drawer row that may own child items and shows an expand arrow when it has them. The
 * library wraps the inflated layout with getViewHolder, and bindView fills it from the item's
 * name, color, expansion and selection state.
 */
package app.navigation.item

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import com.melvero.mca.go.R

class PrimaryDrawerItem : DrawerItem<PrimaryDrawerItem, PrimaryDrawerItem.PrimaryViewHolder>() {

    override val layoutRes: Int get() {
        return R.layout.item_navigation_drawer_primary
    }

    override val type: Int get() {
        return ItemViewType.VIEW_TYPE_PRIMARY_ITEM.value
    }

    override fun getViewHolder(v: View): PrimaryViewHolder {
        return PrimaryViewHolder(v)
    }

    override fun bindView(holder: PrimaryViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        // Locale.ROOT keeps the uppercasing the same whatever the device language is.
        holder.titleView.text = name?.textString.toString().uppercase(Locale.ROOT)
        holder.backgroundView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, getColor()))
        // The arrow shows only when there are children; INVISIBLE still keeps the arrow's space in
        // the layout.
        holder.iconView.visibility = if (subItems.isEmpty()) View.INVISIBLE else View.VISIBLE
        holder.iconView.setImageResource(if (isExpanded) R.drawable.ic_arrow_down else R.drawable.ic_arrow_right)
        // A parent with children is never highlighted, even when selected; only a childless
        // primary row gets the current-item color, and it reuses the secondary row colors.
        val resourceId: Int = if (isSelected && subItems.isEmpty()) R.color.navigation_drawer_secondary_item_current else R.color.navigation_drawer_secondary_item
        holder.highlightView.setBackgroundResource(resourceId)
    }

    class PrimaryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val highlightView: View = view.findViewById(R.id.highlight)
        val backgroundView: View = view.findViewById(R.id.background)
        val titleView: DecoratorTextView = view.findViewById(R.id.title_decorator_textview)
        val iconView: ImageView = view.findViewById(R.id.primary_icon)
    }

}
