/*
 * Contract for loading tagged live channels as a Result and for clearing local state.
 */
package app.channels

import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.app.LiveChannel

interface LiveChannelsRepository {
    suspend fun getLiveChannels(): Result<GVPClientException, List<LiveChannel>>
    fun reset()
}
