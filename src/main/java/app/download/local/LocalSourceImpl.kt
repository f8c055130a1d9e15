/*
 * Stores PlayableItem values as DownloadItem rows through the database's downloadItems() accessor.
 * Each public method logs its call, switches to bgDispatcher with withContext and runs a private
 * helper there, so database work leaves the caller's dispatcher. The helpers convert values with
 * the DownloadMappings extensions.
 */
package app.download.local

import com.melvero.mca.go.data.persistence.DownloadDatabase
import com.melvero.mca.gvpclient.model.app.PlayableItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import util.log.PayTvLog

class LocalSourceImpl(
        private val database: DownloadDatabase,
        private val bgDispatcher: CoroutineDispatcher
) : LocalSource<PlayableItem> {

    companion object {}

    override suspend fun remove(downloadItemId: Long) = withContext(bgDispatcher) {
        PayTvLog.instance.logFun()
        deleteById(downloadItemId)
    }

    override suspend fun update(downloadItem: PlayableItem) = withContext(bgDispatcher) {
        PayTvLog.instance.logFun()
        // Returns true only when the accessor reports exactly one row updated; zero or any other
        // count gives false.
        updateItem(downloadItem) == 1
    }

    override suspend fun fetchItems() = withContext(bgDispatcher) {
        PayTvLog.instance.logFun()
        fetchAll()
    }

    override suspend fun insert(downloadItem: PlayableItem) = withContext(bgDispatcher) {
        PayTvLog.instance.logFun()
        insertItem(downloadItem)
    }

    override suspend fun removeAll() = withContext(bgDispatcher) {
        PayTvLog.instance.logFun()
        deleteAll()
    }

    private fun deleteAll() {
        database.downloadItems().clearAll()
    }

    private fun deleteById(downloadItemId: Long) {
        database.downloadItems().delete(downloadItemId)
    }

    /**
     * Converts every fetched row with toPlayableList, so callers receive only PlayableItem values.
     */
    private fun fetchAll() = database.downloadItems().fetchItems().toPlayableList()

    private fun insertItem(downloadItem: PlayableItem) : Long = database.downloadItems().insert(downloadItem.toDownloadItem())

    private fun updateItem(downloadItem: PlayableItem) : Int = database.downloadItems().update(downloadItem.toDownloadItem())
}
