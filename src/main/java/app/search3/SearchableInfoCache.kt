package app.search3

import android.app.SearchManager
import android.app.SearchableInfo
import android.content.ComponentName
import android.content.Context

internal object SearchableInfoCache {

    private val cachedInfo = HashMap<ComponentName, SearchableInfo>()

    /**
     * Each componentName's first non-null result is kept for the process and returned for that
     * componentName afterwards.
     */
    fun getSearchableInfo(context: Context, componentName: ComponentName): SearchableInfo? {

        if (cachedInfo[componentName] == null) {
            val searchManager = context.getSystemService(Context.SEARCH_SERVICE) as SearchManager
            searchManager.getSearchableInfo(componentName)?.let { cachedInfo[componentName] = it }
        }
        return cachedInfo[componentName]
    }
}
