/*
 * Reacts to a season being picked. After reporting the choice, a plain season loads its own
 * detail, while a season recording updates the series detail already held in the data state.
 */
package app.livedetail

import app.detail2.DetailState2
import com.melvero.mca.gvpclient.model.bff.markSeasonAsRelevantByPid
import com.melvero.mca.gvpclient.model.interfaces.SeasonItem
import com.melvero.mca.gvpclient.model.type.isSeasonRecording
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid
import util.log.PayTvLog

/**
 * Applies an update of [seasonItem]: season recordings refresh the current series detail,
 * any other season loads its own detail.
 */
internal suspend fun UnifiedDetailViewModel.updateSeasonCoroutine(
    seasonItem: SeasonItem,
    from: String,
) {
    PayTvLog.info { "updateSeason $seasonItem" }
    analytics.onSeasonSelected(seasonItem, from)
    if (!itemTypeFromPid(seasonItem.seasonPid).isSeasonRecording) {
        loadDetailWithDefaults(seasonItem.seasonPid)
    } else if (mutableDataStateFlow.value is DetailState2.SeriesDetail) {
        val currentSeriesState = mutableDataStateFlow.value as DetailState2.SeriesDetail
        analytics.onSeasonOpened(currentSeriesState.item.pid, seasonItem, coroutineScope)

        currentSeriesState.seasons.markSeasonAsRelevantByPid(seasonItem.seasonPid)
        // The refresh uses the item of the current series, not the season's pid.
        refreshDetail(currentSeriesState.item)
    }
}
