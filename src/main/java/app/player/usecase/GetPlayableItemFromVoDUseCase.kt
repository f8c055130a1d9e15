/*
 * Turns a VoD catalog item into a PlayableItem and attaches download info when a downloaded item
 * with the same id exists. The type read from the PID decides the conversion: movies and episodes
 * are converted directly, and series pick one episode. Any path that yields nothing falls back to
 * converting the item itself, so the result is never null.
 */
package app.player.usecase

import app.catalog5.parseIdFromPid
import app.downloads.DownloadRepository
import com.melvero.mca.go.usecases.CoroutineUseCase
import com.melvero.mca.gvpclient.model.app.DownloadItemInfo
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.app.mappers.toPlayableItem
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.bff.getEpisode
import com.melvero.mca.gvpclient.model.bff.log
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid
import kotlinx.coroutines.withContext
import util.log.PayTvLog

/**
 * UseCase to build a [PlayableItem] for a VoD [BFFItem].
 *
 * Movies and episodes are converted directly. For series, the episode matching the given episode PID
 * is used, falling back to the relevant episode of the relevant season. If nothing can be built,
 * the item itself is converted.
 */
class GetPlayableItemFromVoDUseCase(
    private val downloadRepository: DownloadRepository,
): CoroutineUseCase() {

    /**
     * Linear search of the downloaded items by id; it returns null when the content is not
     * downloaded.
     */
    private fun findPlayableItemById(itemId: Long): PlayableItem? {
        return downloadRepository.items
            .firstOrNull { it.id == itemId }
    }

    private fun findDownloadItemInfo(pid: String): DownloadItemInfo? {
        // The numeric id is parsed from the PID so it can be compared with the ids of downloaded
        // items.
        val itemId = parseIdFromPid(pid)
        return findPlayableItemById(itemId)?.downloadItemInfo
    }

    private suspend fun getPlayableItem(
        itemToPlay: BFFItem,
        episodePid: String,
        seriesId: Long,
        seasonNumber: Long,
        seriesTitle: String
    ): PlayableItem = withContext(dispatcher) {
        val itemType = itemTypeFromPid(itemToPlay.pid)
        PayTvLog.debug("VoDPlayableItemUseCase - itemToPlay: ${itemToPlay.log()}")
        PayTvLog.debug("VoDPlayableItemUseCase - itemType: $itemType")
        // Unknown types, and series where no episode is found, reach the elvis fallback below and
        // are converted the same way as a movie.
        val playableItem = when (itemType) {
            ItemType.MOV -> itemToPlay.toPlayableItem(findDownloadItemInfo(itemToPlay.pid))
            // Episodes keep the series id, season number and title passed by the caller, which
            // default to -1 and blank.
            ItemType.EPI -> { itemToPlay.toPlayableItem(findDownloadItemInfo(itemToPlay.pid), seriesId, seasonNumber, seriesTitle) }
            ItemType.SER, ItemType.LSR -> {
                // A series uses its relevant episode when that episode's PID equals the requested
                // one. Here the caller's series arguments are ignored: the episode's own series
                // id, the relevant season's number (or -1 when it is absent) and the series item's
                // title are used.
                if (itemToPlay.relevantEpisode?.pid == episodePid) {
                    itemToPlay.relevantEpisode?.let { episode ->
                        episode.log()
                        episode.toPlayableItem(
                            updateDownloadInfo = findDownloadItemInfo(episodePid),
                            seriesId = episode.seriesId,
                            seasonNumber = itemToPlay.relevantSeason?.seasonNumber?.toLong() ?: -1L,
                            seriesTitle = itemToPlay.title
                        )
                    }
                } else {
                    (itemToPlay.getEpisode(episodePid) ?: itemToPlay.relevantSeason?.episodes?.firstOrNull { it.isRelevant })?.let { episode ->
                        episode.log()
                        // This branch first looks the episode up by the requested PID, then takes
                        // the first relevant episode of the relevant season. Download info is
                        // found by the chosen episode's PID, not the requested one.
                        episode.toPlayableItem(
                            updateDownloadInfo = findDownloadItemInfo(episode.pid),
                            seriesId = episode.seriesId,
                            seasonNumber = itemToPlay.relevantSeason?.seasonNumber?.toLong() ?: -1L,
                            seriesTitle = itemToPlay.title
                        )
                    }
                }
            }
            else -> null
        } ?: itemToPlay.toPlayableItem(findDownloadItemInfo(itemToPlay.pid))

        PayTvLog.debug("FetchPlayableItemUseCase - result: ${playableItem.log()}")

        playableItem
    }

    /**
     * The defaults suit movies, whose conversion does not use the series arguments.
     */
    suspend operator fun invoke(
        item: BFFItem,
        episodePid: String = "",
        seriesId: Long = -1L,
        seasonNumber: Long = -1L,
        seriesTitle: String = ""
    ): PlayableItem = getPlayableItem(item, episodePid, seriesId, seasonNumber, seriesTitle)

}
