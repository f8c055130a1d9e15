package app.datasource

import app.error.GVPClientException
import app.result.Result
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.LiveChannel

/**
 * Interface to get live channels
 */
interface LiveChannelNetworkDataSource {
  /**
   * Failures come back as Left.
   */
  suspend fun getLiveChannels(): Either<GVPClientException, List<LiveChannel>>
  suspend fun getLiveChannelsBySubId(subId: Long): Either<GVPClientException, List<LiveChannel>>
  /**
   * Gets the channel details for the given [liveChannelPids].
   */
  suspend fun getLiveChannelsByPids(liveChannelPids: List<PID>): Either<GVPClientException, List<LiveChannel>>

  /**
   * Failures come back as Failure.
   */
  suspend fun getDefaultLiveChannels(): Result<GVPClientException, List<LiveChannel>>
}
