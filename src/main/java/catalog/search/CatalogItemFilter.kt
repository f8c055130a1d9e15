package catalog.search

import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem


object CatalogItemFilter {
    fun excludeItemsByPid(list: List<QuadezoGenericCatalogItem>, pid: String, limit: Int): List<QuadezoGenericCatalogItem> {
        // Removes every item with the given pid, not just the first one, and keeps at most limit.
        val filteredItems = list.filter { it.pid != pid }
        return if (filteredItems.size > limit) {
            ArrayList(filteredItems.subList(0, limit))
        } else {
            filteredItems
        }
    }
}
