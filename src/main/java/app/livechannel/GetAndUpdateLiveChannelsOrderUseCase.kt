/*
 * Reads the user's item ids with the flag set to true. Only when that read succeeds are the ids
 * passed to the EPG update. The same result is then returned unchanged, so a failure skips the
 * update.
 */
package app.livechannel

import app.error.GVPClientException
import app.user.UserManager
import app.result.Result
import util.log.PayTvLog

class GetAndUpdateLiveChannelsOrderUseCase(
    private val updateLiveChannelsOrderUseCase: EpgUpdateUseCase,
    private val userRepository: UserManager
) {

    suspend operator fun invoke(): Result<GVPClientException, List<String>> {
        val liveChannelsOrder = userRepository.getUserItemIds(true)
        PayTvLog.i("liveChannelsOrder=${liveChannelsOrder.toString()}")
        if (liveChannelsOrder is Result.Success) {
            updateLiveChannelsOrderUseCase.updateEpg(liveChannelsOrder.value)
        }
        return liveChannelsOrder
    }
}
