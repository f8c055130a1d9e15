/*
 * Removes the favourite tag from a live channel through the shared untag use case and, only on
 * success, resets the favourite channels repository before returning the Boolean result.
 */
package app.livechannel

import app.channels.FavoriteChannelsRepository
import app.result.Result
import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.TagType
import detail.UnTagItemUseCase

class UnTagFavouriteLiveChannelUseCase(
    private val unTagItemUseCase: UnTagItemUseCase,
    private val favouriteChannelsRepository: FavoriteChannelsRepository
) {
    suspend fun unTagFavourite(
        liveChannelId: Long
    ): Result<GVPClientException, Boolean> {
        return when (val result = unTagItemUseCase(
            liveChannelId,
            ItemType.LCH,
            TagType.FAVORITE
        )) {
            is Result.Success -> {
                // A failed untag returns its error without touching the repository.
                favouriteChannelsRepository.reset()
                Result.success(result.value)
            }
            is Result.Failure -> Result.failure(result.error)
        }
    }
}
