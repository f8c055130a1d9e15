/*
 * Builds a cache key from a file's path, appending ":" and its last-modified time when enabled, so
 * edits change the key.
 */
package app.cache.key

import java.io.File
import coil.request.Options

internal class FileKeyGenerator(
    private val addLastModifiedToFileCacheKey: Boolean
) : KeyGenerator<File> {

    override fun generateKey(data: File, options: Options): String {
        return if (addLastModifiedToFileCacheKey) {
            data.path + ":" + data.lastModified()
        } else {
            data.path
        }
    }

}
