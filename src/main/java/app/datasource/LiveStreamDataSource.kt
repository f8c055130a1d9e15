/*
 * Declares a suspending lookup of live streams from two lists of media ids, regular and
 * low-latency, returning either an error or the streams.
 */
package app.datasource

import app.error.GVPClientException
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.LiveStream

/**
 * Data source for live streams.
 */
interface LiveStreamDataSource {
    suspend fun getLiveStreams(
        liveMediasPids: List<String>,
        lowLatencyLiveMediasPids: List<String>
    ): Either<GVPClientException, List<LiveStream>>
}
