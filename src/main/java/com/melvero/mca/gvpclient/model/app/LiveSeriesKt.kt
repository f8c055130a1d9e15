/*
 * Builds LiveSeries values holding only a pid, given directly or prefixed from an id, optionally
 * adding age rating and year.
 */
package com.melvero.mca.gvpclient.model.app

fun getLiveSeriesWithInfoForAnalyticsFromLiveSchedule(liveSchedule: LiveSchedule): LiveSeries = getLiveSeriesFromPid(liveSchedule.seriesPid).copy(
        ageRatingId = liveSchedule.ageRatingId!!,
        year = liveSchedule.year
)

fun getLiveSeriesFromPid(liveSeriesPid: String) = LiveSeries(pid = liveSeriesPid)

fun getLiveSeriesFromId(liveSeriesId: Long) = LiveSeries(pid = "LSR$liveSeriesId")
