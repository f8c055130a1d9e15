/*
 * Sets or clears a live channel's favourite tag through the shared item-tagging use case, and
 * resets the favourite channels repository only when that call succeeds.
 */
package app.livechannel

import app.channels.FavoriteChannelsRepository
import app.result.Result
import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.TagType
import detail.TagItemUseCase

class TagFavouriteLiveChannelUseCase(
    private val tagItemUseCase: TagItemUseCase,
    private val favouriteChannelsRepository: FavoriteChannelsRepository
) {

    suspend fun tagFavourite(
        liveChannelId: Long,
        favorite: Boolean
    ): Result<GVPClientException, Boolean> {
        return when (val result = tagItemUseCase(liveChannelId, ItemType.LCH, TagType.FAVORITE, favorite)) {
            is Result.Success -> {
                // The reset runs before the result is returned, so the caller gets the Boolean
                // only after it; a failure skips the reset and passes its error through unchanged.
                favouriteChannelsRepository.reset()
                Result.success(result.value)
            }
            is Result.Failure -> Result.failure(result.error)
        }
    }
}
