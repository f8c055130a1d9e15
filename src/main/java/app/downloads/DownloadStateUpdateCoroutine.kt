/*
 * Resets a stored download's state to paused-by-user when the repository is paused, or to waiting
 * otherwise, then re-checks whether it is downloaded and announces the update.
 */
package app.downloads

import com.melvero.mca.gvpclient.model.app.DownloadItemState

internal suspend fun DownloadRepository.updateDownloadState(id: Long) {
        // An unknown id ends the call with no change.
        val playable = findItemByIdFrom(id) ?: return
        // Without download info, no state is written, but the item is still checked and announced.
        playable.downloadItemInfo?.state = if (isPaused()) {
            DownloadItemState.PAUSED_BY_USER.tag
        } else {
            DownloadItemState.WAITING.tag
        }
        isDownloadedFrom(playable)
        notifyItemUpdatedFrom(playable)
    }
