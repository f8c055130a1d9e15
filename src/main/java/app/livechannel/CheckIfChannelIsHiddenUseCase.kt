/*
 * Answers whether a pid matches any hidden live channel by loading the hidden channels on the
 * given dispatcher and comparing each channel's pid. A failed load counts as not hidden, so the
 * returned result is a success on both branches.
 */
package app.livechannel

import app.error.GVPClientException
import app.result.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import util.log.PayTvLog

class CheckIfChannelIsHiddenUseCase(
    private val getHiddenLiveChannelsUseCase: GetHiddenLiveChannelsUseCase, private val dispatcher: CoroutineDispatcher
) {

    suspend operator fun invoke(pid: String?): Result<GVPClientException, Boolean> {
        PayTvLog.i("Checking if pid=$pid belongs to a hidden channel")
        return withContext(dispatcher) {
            val liveChannels = getHiddenLiveChannelsUseCase()
            val isHidden = when (liveChannels) {
                is Result.Success -> {
                    // A null pid matches any hidden channel whose pid is also null.
                    liveChannels.value.any { it.pid == pid }
                }

                is Result.Failure -> false
            }

            Result.success(isHidden)
        }
    }
}
