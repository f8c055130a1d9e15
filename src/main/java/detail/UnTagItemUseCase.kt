package detail

import app.result.Result
import app.usecase.user.CurrentEpisodeCache
import category.storage.CategoryStorageRepository
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.TagType
import app.error.GVPClientException
import util.log.PayTvLog
import app.user.UserManager

class UnTagItemUseCase(
    private val userRepository: UserManager,
    private val homeRepository: CategoryStorageRepository,
) {
    suspend operator fun invoke(
        itemId: Long,
        itemType: ItemType,
        tagType: TagType,
    ): Result<GVPClientException, Boolean> {
        PayTvLog.d("UnTagItemUseCase", "removeItemTag one item type $itemType and tag type $tagType")
        val result = userRepository.setItemTag(itemId, itemType, tagType, false, null, null)
        // The result is returned unchanged. When it.isSuccess() holds, the episode cache timestamp is
        // reset, and the home repository is also reset for LCH items.
        return result.also {
            if (it.isSuccess()) {
                PayTvLog.d("UnTagItemUseCase", "removeItemTag success")
                CurrentEpisodeCache.resetTimestamp()
                if (itemType == ItemType.LCH) homeRepository.reset()
            }
        }
    }
}
