/*
 * Keeps resume data in a map keyed by the item id string, plus a last timestamp. Saves merge into
 * the map, and each clear method resets a different part.
 */
package app.data

import com.melvero.mca.gvpclient.model.ItemResumeData

/**
 * Keeps a cache of item resume data in memory.
 */
internal class ItemResumeCacheImpl : ItemResumeStore {
    private var lastTimestamp: Long = -1L
    private val itemResumeData: HashMap<String, ItemResumeData> = hashMapOf()

    /**
     * Resets only the timestamp and leaves the resume map intact.
     */
    override fun clearCache() {
        lastTimestamp = -1
    }

    /**
     * Empties the map but leaves the timestamp.
     */
    override fun invalidate() {
        itemResumeData.clear()
    }

    override suspend fun getResumeData(): HashMap<String, ItemResumeData> {
        return itemResumeData
    }

    override suspend fun getResumeTimestamp(): Long {
        return lastTimestamp
    }

    override suspend fun saveResumeData(timestamp: Long?, resumeDataList: List<ItemResumeData>): HashMap<String, ItemResumeData> {
        // A null timestamp keeps the previous one.
        timestamp?.let {
            lastTimestamp = it
        }

        for (data in resumeDataList) {
            itemResumeData[data.itemId.toString()] = data
        }

        return itemResumeData
    }
}
