package app.search3

import android.app.SearchManager
import android.app.SearchableInfo
import android.content.ComponentName
import android.content.Context

internal object SearchableInfoCache {

    private var cachedInfo: SearchableInfo? = null

    /**
     * The first non-null result is kept for the process and returned for any componentName
     * afterwards.
     */
    fun getSearchableInfo(context: Context, componentName: ComponentName): SearchableInfo? {

        if (cachedInfo == null) {
            val searchManager = context.getSystemService(Context.SEARCH_SERVICE) as SearchManager
            cachedInfo = searchManager.getSearchableInfo(componentName)
        }
        return cachedInfo
    }
}
