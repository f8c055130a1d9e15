/*
 * Keeps the last saved home category sections in memory, along with the caller's timestamp and the
 * local time of saving. isValid judges freshness from the save time, and reset empties all three
 * fields.
 */
package app.data

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.app.CategorySection

internal class HomeSectionsCacheImpl : HomeSectionsStore {
    private var homeSections: List<CategorySection> = emptyList<CategorySection>()
        private set
    override fun getHomeSections() = homeSections

    private var timestamp: Long = -1
    override fun getTimestamp() = timestamp

    var fetchTime: Long = -1

    // Cached sections stay valid for one hour in "de", three hours elsewhere.
    val maxAgeMs: Long = (if (GvpConfigFacade.countryCode() == "de") 1L else 3L) * 60 * 60 * 1000

    override fun isValid(): Boolean
        {
            // When fetchTime is -1, as before any save or after a clear, the difference exceeds
            // either limit, so the cache reads as invalid.
            return (System.currentTimeMillis() - fetchTime) < maxAgeMs
        }

    override fun saveHomeSections(timestamp: Long, homeSections: List<CategorySection>) {
        this.homeSections = homeSections
        this.timestamp = timestamp
        this.fetchTime = System.currentTimeMillis()
    }

    override fun reset() {
        clearHomeSections()
    }

    fun clearHomeSections() {
        homeSections = emptyList()
        timestamp = -1
        fetchTime = -1
    }

    companion object
}
