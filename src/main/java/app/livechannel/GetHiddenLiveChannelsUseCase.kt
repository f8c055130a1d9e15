/*
 * Loads the hidden live channels from the repository on the given dispatcher and always wraps them
 * in a success result.
 */
package app.livechannel

import app.channels.HiddenChannelsRepository
import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.app.LiveChannel
import app.result.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class GetHiddenLiveChannelsUseCase(
    private val hiddenChannelsRepository: HiddenChannelsRepository,
    private val dispatcher: CoroutineDispatcher
) {

    suspend operator fun invoke(): Result<GVPClientException, List<LiveChannel>> =
        withContext(dispatcher) {
            // The list starts empty, so when the repository fails there is still a list to return.
            var liveChannels: List<LiveChannel> = emptyList()
            when (val hiddenChannelsResult = hiddenChannelsRepository.getLiveChannels()) {
                is Result.Success -> liveChannels = hiddenChannelsResult.value
                // The failure result is built but not returned; callers get an empty list
                is Result.Failure -> Result.failure<GVPClientException, List<LiveChannel>>(GVPClientException("Error fetching hidden channels"))
            }
            // Both branches end here with success, so callers cannot tell a failed load apart from
            // having no hidden channels.
            return@withContext Result.success(liveChannels)
        }

}
