/*
 * Builds a recording schedule's display title from the item type derived from its id string.
 */
package app.channel3

import app.format.formatEpisodeTitle
import app.format.formatSeriesTitleWithSeason
import app.format.seriesNameOrDefault
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid

fun PVRRecordingSchedule.buildScheduleTitle(ifEpisodeOrSeasonShowSeriesNameOnly: Boolean): String {
    val entityType = itemTypeFromPid(idString)
    // The flag or an RSR type gives only the series name; otherwise RSE adds the season, REC gives
    // the episode title, and other types give an empty string.
    return if (!ifEpisodeOrSeasonShowSeriesNameOnly && entityType != ItemType.RSR) {
        if (entityType == ItemType.RSE) formatSeriesTitleWithSeason(seriesName, seasonNumber)
        else if (entityType == ItemType.REC) formatEpisodeTitle(seriesName, programName, seasonNumber, episodeNumber)
        else ""
    } else {
        seriesNameOrDefault(seriesName)
    }
}
