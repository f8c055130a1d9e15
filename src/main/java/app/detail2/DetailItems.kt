/*
 * Null-safe accessors that pull the main BFF item, an episode by pid, button actions or download
 * info out of the detail state types. They return null or an empty list when the state is of
 * another kind.
 */
package app.detail2

import app.store.button.ButtonAction
import com.melvero.mca.gvpclient.model.app.DownloadItemInfo
import com.melvero.mca.gvpclient.model.bff.BFFItem

fun DetailState2?.findItemByPid(pid: String): BFFItem? {
    // Only series details hold episodes, so this returns the first episode whose pid matches, or
    // null for any other state or when nothing matches.
    return (this as? DetailState2.SeriesDetail)?.episodes?.find { it.bffItem.pid == pid }?.bffItem
}

/**
 * A single detail yields its item and a series detail yields its collection item.
 */
val DetailState2?.bffItemOf: BFFItem?
    get() = when (this) {
        is DetailState2.SingleDetail -> bffItemDetail
        is DetailState2.SeriesDetail -> bffItemCollection
        else -> null
    }

val DetailState2?.bffItemDetail: BFFItem?
    get() = (this as? DetailState2.SingleDetail)?.item

val DetailState2?.bffItemCollection: BFFItem?
    get() = (this as? DetailState2.SeriesDetail)?.item

/**
 * The receiver is non-null here, and any state other than the two detail kinds gives an empty
 * list.
 */
val DetailState2.itemList: List<ButtonAction>
    get() = when (this) {
        is DetailState2.SingleDetail -> this.buttonActions
        is DetailState2.SeriesDetail -> this.buttonActions
        else -> emptyList()
    }

/**
 * For an episode list the relevant episode's info is used, which may itself be null.
 */
val DetailState.downloadItemInfo: DownloadItemInfo?
    get() = when (this) {
        is DetailState.GoToD2PActionDialogState -> playableItem.downloadItemInfo
        is DetailState.UpdateD2PMovieState -> playableItem.downloadItemInfo
        is DetailState.UpdateD2PRelevantEpisodeState -> playableItem.downloadItemInfo
        is DetailState.UpdateD2PEpisodeState -> playableItem.downloadItemInfo
        is DetailState.UpdateD2PEpisodeListState -> relevantEpisodePlayableItem?.downloadItemInfo
        else -> null
    }
