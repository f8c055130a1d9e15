/*
 * Keeps one SimpleCache for downloads in a downloads_exo folder under the app's external files
 * directory, with no eviction. The first get() call builds it under a mutex on the IO dispatcher,
 * and later calls return the stored instance. The context and database provider come from Koin and
 * are resolved only when the cache is first built.
 */
package app.download3

import android.content.Context
import androidx.media3.database.DatabaseProvider
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.File

object SimpleCacheRepository : KoinComponent {
    private var cachedInstance: SimpleCache? = null
    private val mutex = Mutex()

    /**
     * Lazy injection defers the Koin lookup until the cache is first built.
     */
    private val databaseProviderLazy: Lazy<DatabaseProvider> = inject()
    private val contextLazy: Lazy<Context> = inject()

    private fun resolveContext() = contextLazy.value

    private fun resolveDatabaseProvider() = databaseProviderLazy.value

    suspend fun get(): SimpleCache {
        return mutex.withLock {
            // This return leaves get() itself, so an existing cache is handed back without
            // building another.
            cachedInstance?.let { return it } // Early return if already initialized
            try {
                withContext(Dispatchers.IO) {
                    val downloadDir = File(resolveContext().getExternalFilesDir(null), "downloads_exo")
                    SimpleCache(
                        downloadDir,
                        NoOpCacheEvictor(),
                        resolveDatabaseProvider(),
                    )
                }.also {
                    // Stored only after the constructor returns normally, so a throwing
                    // constructor leaves the field unset.
                    cachedInstance = it
                }
            } catch (e: Exception) {
                // Cleanup on failure
                cachedInstance?.release()
                cachedInstance = null
                // Rethrown, so the caller sees the failure and the next get() call tries again.
                throw e
            }
        }
    }
}
