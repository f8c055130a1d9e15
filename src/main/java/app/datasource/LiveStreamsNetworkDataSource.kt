/*
 * Fetches live streams for two sets of pids in one request. The content of the response is
 * converted with both lists again, so each stream can be matched back to the set it came from.
 */
package app.datasource

import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.LiveStream
import com.melvero.mca.gvpclient.model.quadezo.toLiveStream
import app.error.GVPClientException
import livestreams.LiveStreamsRequest
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

internal class QuadezoLiveStreamsNetworkDataSourceImpl : LiveStreamDataSource, KoinComponent {

    override suspend fun getLiveStreams(
        liveMediasPids: List<String>,
        lowLatencyLiveMediasPids: List<String>
    ): Either<GVPClientException, List<LiveStream>> {
        val request: LiveStreamsRequest = get()
        // Regular pids come first; a pid present in both lists is sent twice.
        request.pids = liveMediasPids + lowLatencyLiveMediasPids
        return request.getData().map {
            it.content.toLiveStream(liveMediasPids, lowLatencyLiveMediasPids)
        }
    }
}
