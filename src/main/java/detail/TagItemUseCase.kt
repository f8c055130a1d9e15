package detail

import arrow.core.Either
import app.usecase.user.CurrentEpisodeCache
import category.storage.CategoryStorageRepository
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.TagType
import app.error.GVPClientException
import util.log.PayTvLog
import app.user.UserManager

internal class TagItemUseCase(
    private val userRepository: UserManager,
    private val homeRepository: CategoryStorageRepository,
) {
    suspend operator fun invoke(
        itemId: Long,
        itemType: ItemType,
        tagType: TagType,
        tagValue: Boolean,
        trackId: String? = null,
        uxReference: String? = null
    ): Either<GVPClientException, Boolean> {
        PayTvLog.d("TagItemUseCase", "setItemTag one item type $itemType and tag type $tagType")
        val result =
            userRepository.setItemTag(itemId, itemType, tagType, tagValue, trackId, uxReference)
        // The repository result is returned unchanged. The cache resets below run only when it.isRight()
        // holds.
        return result.also {
            if (it.isRight()) {
                PayTvLog.d("TagItemUseCase", "setItemTag success")
                // The episode cache timestamp is always reset here. The home repository is reset
                // only for LCH items.
                CurrentEpisodeCache.resetTimestamp()
                if (itemType == ItemType.LCH) homeRepository.reset()
            }
        }
    }
}
