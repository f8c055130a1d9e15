/*
 * Sets or clears a live channel's hidden tag through the shared item-tagging use case. On success
 * it resets both the category storage repository and the hidden channels repository, and on
 * failure it returns the error untouched.
 */
package app.livechannel

import app.channels.HiddenChannelsRepository
import app.result.Result
import app.error.GVPClientException
import category.storage.CategoryStorageRepository
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.TagType
import detail.TagItemUseCase

class TagHiddenLiveChannelUseCase(
    private val tagItemUseCase: TagItemUseCase,
    private val homeRepository: CategoryStorageRepository,
    private val hiddenChannelsRepository: HiddenChannelsRepository
) {
    suspend fun tagHidden(
        liveChannelId: Long,
        hidden: Boolean
    ): Result<GVPClientException, Boolean> {
        return when (val result = tagItemUseCase(liveChannelId, ItemType.LCH, TagType.HIDDEN, hidden)) {
            is Result.Success -> {
                // Both resets run in order before the Boolean is returned, and a failed tag call
                // skips both.
                homeRepository.reset()
                hiddenChannelsRepository.reset()
                Result.success(result.value)
            }
            is Result.Failure -> Result.failure(result.error)
        }
    }
}
