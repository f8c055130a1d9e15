/*
 * Declares suspend operations to read a channel's live streams, save streams tagged with an EPG
 * version, apply redirected-URL updates and clear them, on top of VersionedCache.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.LiveStream
import com.melvero.mca.gvpclient.model.app.LiveStreamURLRedirectedUpdate

interface LiveStreamRepository : VersionedCache {
    suspend fun getLiveStreams(channelId: Long): List<LiveStream>
    suspend fun saveLiveStreams(streams: List<LiveStream>, epgVersion: Long): Boolean
    suspend fun updateLiveStreamUrlRedirected(liveStreamURLRedirectedUpdate: LiveStreamURLRedirectedUpdate)
    suspend fun clearLiveStreams()
}
