package app.datasource

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.LiveChannel

/**
 * Interface to get live channels
 */
interface LiveChannelNetworkDataSource {
  /**
   * A null return is distinct from a failed Result, so callers must handle both.
   */
  suspend fun getLiveChannels(): Result<GVPClientException, List<LiveChannel>>?
  suspend fun getLiveChannelsBySubId(subId: Long): Result<GVPClientException, List<LiveChannel>>?
  /**
   * Gets the channel details for the given [liveChannelPids].
   */
  suspend fun getLiveChannelsByPids(liveChannelPids: List<PID>): Result<GVPClientException, List<LiveChannel>>

  /**
   * Like getLiveChannels, this may return null instead of a Result.
   */
  suspend fun getDefaultLiveChannels(): Result<GVPClientException, List<LiveChannel>>?
}
