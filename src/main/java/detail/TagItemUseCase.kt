/*
 * Sets or clears a user tag on a content item through the user manager. On success it resets the
 * episode cache timestamp for any item type, and resets the category storage only for LCH items.
 * tagItem is a named alias for invoke with the same defaults.
 */
package detail

import app.result.Result
import app.usecase.user.CurrentEpisodeCache
import category.storage.CategoryStorageRepository
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.TagType
import app.error.GVPClientException
import util.log.PayTvLog
import app.user.UserManager

class TagItemUseCase(
    private val userRepository: UserManager,
    private val homeRepository: CategoryStorageRepository,
) {
    /**
     * Forwards every argument in order, so tagItem and invoke give identical results and side
     * effects.
     */
    suspend fun tagItem(
        contentId: Long, itemType: ItemType, tagType: TagType, select: Boolean, trackId: String? = null, uxReference: String? = null
    ) = invoke(contentId, itemType, tagType, select, trackId, uxReference)

    suspend operator fun invoke(
        contentId: Long,
        itemType: ItemType,
        tagType: TagType,
        select: Boolean,
        trackId: String? = null,
        uxReference: String? = null
    ): Result<GVPClientException, Boolean> {
        PayTvLog.d("TagItemUseCase", "setItemTag one item type $itemType and tag type $tagType")
        // select is passed through as given. The un-tag use case calls this same repository method
        // with false and null track and UX values.
        val result =
            userRepository.setItemTag(contentId, itemType, tagType, select, trackId, uxReference)
        // The repository result is returned unchanged. The cache resets below run only when it.isSuccess()
        // holds.
        return result.also {
            if (it.isSuccess()) {
                PayTvLog.d("TagItemUseCase", "setItemTag success")
                CurrentEpisodeCache.resetTimestamp()
                // Other item types leave the category storage untouched.
                if (itemType == ItemType.LCH) homeRepository.reset()
            }
        }
    }
}
