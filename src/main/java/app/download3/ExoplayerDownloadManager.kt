/*
 * Lazily builds a single media3 DownloadManager behind a mutex and reapplies its network
 * requirements on every request. The first getDownloadManager call creates the manager through
 * createDownloadManager on the IO dispatcher and caches it. Every later call reuses that instance
 * and reapplies the requirements from the current playback configuration. The data source forwards
 * HTTP response codes to whatever listener setListener stored last, read when each code arrives,
 * so a listener set after creation still receives codes.
 */
package app.download3

import android.content.Context
import androidx.media3.database.DatabaseProvider
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.scheduler.Requirements
import app.playback.PlaybackConfiguration
import app.playback.interceptor.ResponseCodeListener
import app.player.ExoplayerUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.concurrent.Executor

class ExoplayerDownloadManager(
    private val context: Context,
    private val databaseProvider: DatabaseProvider,
    private val getPlaybackConfiguration: () -> PlaybackConfiguration,
    private val ioDispatcher: CoroutineDispatcher,
) {
    /**
     * Created once and kept for the lifetime of this object; guarded by mutex.
     */
    private var downloadManager: DownloadManager? = null
    private var listener: ResponseCodeListener? = null
    private val mutex = Mutex()

    fun setListener(listener: ResponseCodeListener) {
        this.listener = listener
    }

    suspend fun getDownloadManager(): DownloadManager {
        return mutex.withLock {
            // Creation happens inside the lock, so concurrent first callers all receive the same
            // instance.
            val manager = downloadManager ?: createDownloadManager().also { downloadManager = it }
            manager.apply {
                // Without the D2P 3G option, downloads additionally require an unmetered network
                val requirements =
                    if (getPlaybackConfiguration.invoke().isD2P3GEnabled.invoke()) {
                        DownloadManager.DEFAULT_REQUIREMENTS
                    } else {
                        // ORing keeps the existing flags and adds the unmetered bit, e.g. a
                        // network-only requirement becomes network plus unmetered.
                        Requirements(manager.requirements.requirements or Requirements.NETWORK_UNMETERED)
                    }
                setRequirements(requirements)
            }
            manager
        }
    }

    private suspend fun createDownloadManager(): DownloadManager {
        return withContext(ioDispatcher) {
            val timeoutMs =
                getPlaybackConfiguration.invoke()
                    .manifestRequestTimeout
            val dataSourceFactory =
                ExoplayerUtils.createDataSourceFactory(
                    timeoutMs,
                    useCache = true,
                    listener =
                        object : ResponseCodeListener {
                            // Reads the listener field at callback time rather than capturing it
                            // when the manager is built.
                            override fun onResponseCode(responseCode: Int) {
                                listener?.onResponseCode(responseCode)
                            }
                        },
                )
            // Runs each task directly on the thread that submits it.
            val downloadExecutor = Executor { it.run() }
            DownloadManager(
                context,
                databaseProvider,
                SimpleCacheRepository.get(),
                dataSourceFactory,
                downloadExecutor,
            ).apply {
                // Downloads run one at a time.
                setMaxParallelDownloads(
                    1,
                )
            }
        }
    }
}
