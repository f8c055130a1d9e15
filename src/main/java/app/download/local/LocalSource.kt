/*
 * Suspending storage contract for download items of type T: insert, update, fetch, remove.
 */
package app.download.local

interface LocalSource<T> {

    suspend fun remove(downloadItemId: Long)

    suspend fun update(downloadItem: T): Boolean

    suspend fun fetchItems(): List<T>

    suspend fun insert(downloadItem: T): Long

    suspend fun removeAll()
}
