/*
 * Keeps the latest user timestamps in memory behind a coroutine Mutex, so reads, saves and resets
 * never interleave. Every save also records the current wall-clock time in milliseconds, and
 * getLastUserTimeStampsCachedTimestamp returns that time.
 */
package app.data

import app.catalog5.secondsToMillis
import com.melvero.mca.gvpclient.model.UserTimestamps
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MemoryUserTimestampsLocalDataSourceImpl : UserTimestampsStore {
    private var timestamps: UserTimestamps? = null
    private val mutex = Mutex()
    /**
     * Holds -1 until the first save, while reset sets it to 0 instead. A caller may therefore see
     * either value when nothing is cached.
     */
    private var lastSavedMillis: Long = -1L

    override suspend fun getTimestamps(): UserTimestamps? {
        mutex.withLock {
            return timestamps
        }
    }

    override suspend fun saveTimestamps(userTimestamps: UserTimestamps) {
        mutex.withLock {
            lastSavedMillis = System.currentTimeMillis()
            timestamps = userTimestamps
        }
    }

    override suspend fun getLastUserTimeStampsCachedTimestamp() = mutex.withLock {
        lastSavedMillis
    }

    override suspend fun reset() {
        mutex.withLock {
            timestamps = null
            lastSavedMillis = 0
        }
    }

    companion object {
        /**
         * One second, converted to milliseconds by secondsToMillis.
         */
        val cacheTtl = 1.secondsToMillis()
    }
}
