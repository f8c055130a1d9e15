/*
 * Removes the hidden tag from a live channel through the shared untag use case and, only on
 * success, resets the hidden channels repository.
 */
package app.livechannel

import app.channels.HiddenChannelsRepository
import app.result.Result
import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.TagType
import detail.UnTagItemUseCase

class UnTagHiddenLiveChannelUseCase(
    private val unTagItemUseCase: UnTagItemUseCase,
    private val hiddenChannelsRepository: HiddenChannelsRepository
) {
    suspend fun unTagHidden(
        liveChannelId: Long
    ): Result<GVPClientException, Boolean> {
        return when (val result = unTagItemUseCase(
            liveChannelId,
            ItemType.LCH,
            TagType.HIDDEN
        )) {
            is Result.Success -> {
                // Unlike tagging a channel as hidden, this path resets only the hidden channels
                // repository and not category storage; a failure returns its error unchanged.
                hiddenChannelsRepository.reset()
                Result.success(result.value)
            }
            is Result.Failure -> Result.failure(result.error)
        }
    }
}
