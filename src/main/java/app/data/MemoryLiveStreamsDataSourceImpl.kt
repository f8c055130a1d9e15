/*
 * Keeps live streams in one in-memory list, and each write replaces, filters or maps that list
 * inside a Mutex lock. saveLiveStreams swaps in the whole list and returns true, and reads filter
 * the current list by channel id.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.LiveStream
import com.melvero.mca.gvpclient.model.app.LiveStreamURLRedirectedUpdate
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class MemoryLiveStreamsDataSourceImpl : LiveStreamRepository {
    private val mutex = Mutex()

    private var streams: List<LiveStream> = emptyList()

    override suspend fun getLiveStreams(channelId: Long): List<LiveStream> {
        return streams.filter { it.channelId == channelId }
    }

    // Drops the streams that belong to the given EPG version.
    override suspend fun updateEpgVersion(epgVersion: Long) {

        mutex.withLock {
            streams = streams.filter { it.epgVersion != epgVersion }
        }
    }

    override suspend fun saveLiveStreams(streams: List<LiveStream>, epgVersion: Long): Boolean {
        mutex.withLock {
            // The new list replaces every stored stream, whatever its EPG version.
            this.streams = streams
        }
        return true
    }

    override suspend fun updateLiveStreamUrlRedirected(liveStreamURLRedirectedUpdate: LiveStreamURLRedirectedUpdate) {
        mutex.withLock {
            // Rebuilds the list, copying each stream whose id matches with the three redirect
            // fields from the update. Other streams pass through unchanged, so an id with no match
            // leaves the contents as they were.
            streams = streams.map {
                if (it.id == liveStreamURLRedirectedUpdate.id) {
                    it.copy(
                        urlRedirected = liveStreamURLRedirectedUpdate.urlRedirected,
                        urlRedirectedTimestamp = liveStreamURLRedirectedUpdate.urlRedirectedTimestamp,
                        urlRedirectedCacheTime = liveStreamURLRedirectedUpdate.urlRedirectedCacheTime,
                    )
                } else {
                    it
                }
            }
        }
    }

    override suspend fun reset() {
        clearLiveStreams()
    }

    override suspend fun clearLiveStreams() {
        mutex.withLock {
            streams = emptyList()
        }
    }

}
