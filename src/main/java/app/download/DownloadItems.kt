/*
 * Lists, inserts, updates and deletes download items, and inherits ItemKeys' id and position
 * lookups.
 */
package app.download

import app.download.model.DownloadItem

interface DownloadItems : ItemKeys<DownloadItem> {
    fun fetchItems(order: String = "created_dateD2p"): List<DownloadItem>
    fun insert(item: DownloadItem): Long
    fun update(item: DownloadItem): Int
    fun delete(downloadItemId: Long)
    fun clearAll()
}
