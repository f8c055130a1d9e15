/*
 * Declares a live stream store that also acts as an EpgVersionSource. It observes channels within
 * a caller-supplied coroutine scope, loads, refreshes, clears and stops streams, and applies EPG
 * updates tagged with a version number.
 */
package app.livestream

import app.epg.EpgVersionSource
import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveStream
import kotlinx.coroutines.CoroutineScope

interface LiveStreamRepository : EpgVersionSource {
    
    fun observeChannels(liveChannels: List<LiveChannel>, scope: CoroutineScope)
    
    suspend fun refreshStreams()
    
    suspend fun getStreamsForChannel(channelId: Long): List<LiveStream>
    
    /**
     * Load failures are typed as GVPClientException inside the returned Result.
     */
    suspend fun loadStreams(channels: List<LiveChannel>): Result<GVPClientException, List<LiveStream>>
    
    suspend fun applyEpgUpdate(channels: List<LiveChannel>, streams: List<LiveStream>, epgVersion: Long): Boolean
    
    suspend fun clearStreams()

    suspend fun stopStream(streamId: Long)
}
