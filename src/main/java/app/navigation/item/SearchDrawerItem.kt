/*
 * Search row of the drawer that supplies only its layout and view type. It does not override
 * bindView, so it gets no binding beyond the base item's.
 */
package app.navigation.item

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melvero.mca.go.R

class SearchDrawerItem : DrawerItem<SearchDrawerItem, SearchDrawerItem.SearchViewHolder>() {

    override val layoutRes: Int get() {
        return R.layout.item_navigation_drawer_search
    }

    override val type: Int get() {
        return ItemViewType.VIEW_TYPE_SEARCH.value
    }

    override fun getViewHolder(v: View): SearchViewHolder {
        return SearchViewHolder(v)
    }

    class SearchViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
