/*
 * Declares a cache of home category sections saved with a timestamp, plus a validity check and a
 * reset.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.CategorySection

interface HomeSectionsStore {
    fun getHomeSections(): List<CategorySection>?
    fun saveHomeSections(timestamp: Long, homeSections: List<CategorySection>)
    fun isValid(): Boolean
    fun getTimestamp(): Long
    fun reset()
}
