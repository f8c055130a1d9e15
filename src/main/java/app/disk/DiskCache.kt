/*
 * Exposes a DiskLruCache through the Cache2 interface and stores each key under its SHA-256 hex
 * digest, so any key string becomes a fixed-length file name. Every entry holds two files: index 0
 * for metadata and index 1 for data. The editor and snapshot wrappers can each produce the other,
 * so callers move between reading and writing an entry without going back to DiskCache.
 */
package app.disk

import okio.Path
import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import kotlinx.coroutines.CoroutineDispatcher

class DiskCache(
    val maxSize: Long,
    val directory: Path,
    override val fileSystem: FileSystem,
    cleanupDispatcher: CoroutineDispatcher
) : Cache2 {

    private val diskLruCache = DiskLruCache(fileSystem, directory, cleanupDispatcher, maxSize, 1, 2)

    // Maps the key to the name used for its on-disk entry.
    private fun hashKey(key: String) = key.encodeUtf8().sha256().hex()

    /**
     * Returns null when the underlying cache gives no editor for the hashed key; otherwise it
     * wraps that editor.
     */
    override fun edit(key: String): Cache2.Editor? {
        return diskLruCache.edit(hashKey(key))?.let { EditorImpl(it) }
    }

    /**
     * Returns null when no snapshot exists for the hashed key.
     */
    override fun get(key: String): Cache2.Snapshot? {
        return diskLruCache.get(hashKey(key))?.let { SnapshotImpl(it) }
    }

    companion object {}

    private class SnapshotImpl(private val snapshot: DiskLruCache.SnapshotSession) : Cache2.Snapshot {

        override fun openEditor(): Cache2.Editor? {
            return snapshot.openEditor()?.let(::EditorImpl)
        }

        override fun close() {
            snapshot.close()
        }

        /**
         * Data uses index 1 and metadata uses index 0, the same layout as EditorImpl, so a written
         * entry reads back correctly.
         */
        override fun getData(): Path {
            return snapshot.file(1)
        }

        override fun getMetadata(): Path {
            return snapshot.file(0)
        }
    }

    private class EditorImpl(
        private val editor: DiskLruCache.EditorSession
    ) : Cache2.Editor {

        override fun abort() {
            editor.abort()
        }

        override fun getSnapshot(): Cache2.Snapshot? {
            return editor.snapshot()?.let(::SnapshotImpl)
        }

        override fun getData(): Path {
            return editor.file(1)
        }

        override fun getMetadata(): Path {
            return editor.file(0)
        }
    }
}
