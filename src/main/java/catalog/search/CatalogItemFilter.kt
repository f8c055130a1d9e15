package catalog.search

import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem

import app.config2.GvpConfigFacade

fun excludeItemsByPid(list: List<QuadezoGenericCatalogItem>, pid: String, limit: Int): List<QuadezoGenericCatalogItem> {
    // Removes every item with the given pid, not just the first one.
    val filteredItems = list.filter { it.pid != pid }
    return if (filteredItems.size > limit) {
        ArrayList(filteredItems.subList(0, GvpConfigFacade.getRelatedContentLimit()))
    } else {
        filteredItems
    }
}
