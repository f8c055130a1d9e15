/*
 * Declares a suspend cache of item resume data as a HashMap keyed by String, with a timestamp.
 * Saving returns the resulting map, and the cache can also be cleared or invalidated.
 */
package app.data

import com.melvero.mca.gvpclient.model.ItemResumeData
import java.util.HashMap

interface ItemResumeStore {

    /**
     * Accepts a null timestamp (the previous one is kept).
     */
    suspend fun saveResumeData(
        timestamp: Long?,
        resumeDataList: List<ItemResumeData>
    ): HashMap<String, ItemResumeData>

    suspend fun getResumeData(): HashMap<String, ItemResumeData>?

    suspend fun getResumeTimestamp(): Long?

    fun clearCache()

    fun invalidate()
}
