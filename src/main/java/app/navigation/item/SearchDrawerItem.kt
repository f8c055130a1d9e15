package app.navigation.item

import android.view.View
import adapter.FlexibleViewHolder
import com.melvero.mca.go.R

/**
 * No bindView override, so binding is left to the base item. The holder keeps no child views.
 */
class SearchDrawerItem : DrawerItem<SearchDrawerItem, SearchDrawerItem.SearchViewHolder?>() {

    override fun getLayoutId(): Int {
        return R.layout.item_navigation_drawer_search
    }

    override fun getType(): Int {
        return ItemViewType.VIEW_TYPE_SEARCH.value
    }

    /**
     * Always returns a holder, even though the type allows null.
     */
    override fun createViewHolder(v: View): SearchViewHolder? {
        return SearchViewHolder(v)
    }

    class SearchViewHolder(view: View) : FlexibleViewHolder(view)

}
