/*
 * Extensions that turn the server's button-visibility flags on BFFButtons into a RecordingActions
 * set for one item.
 */
package com.melvero.mca.gvpclient.model.bff

import com.melvero.mca.gvpclient.model.app.RecordingActions
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid

/**
 * Play counts as visible if any of the four play-related flags is set.
 */
fun BFFButtons.isPlayVisible() = isPlayVisible || isPlayLiveChannelVisible || isRecordingPlayVisible || isSchedulePlayFromBeginningVisible

/**
 * detail is always true; single-item flags split by isEntireSeries or seriesId, e.g.
 * isRecordingSingleVisible with seriesId 0 sets rec, with seriesId 7 sets recEpisode.
 */
fun BFFButtons.toRecordingActions(pid: String, isEntireSeries: Boolean, seriesId: Long) =
		RecordingActions(
				detail = true,
				play = isPlayVisible(),
				seriesDetail = itemTypeFromPid(pid) == ItemType.RSR,
				protect = isRecordingProtectSingleVisible,
				unprotect = isRecordingUnprotectSingleVisible,
				delete = isRecordingDeleteSingleVisible && !isEntireSeries,
				deleteSeries = isRecordingDeleteSeriesVisible,
				deleteEpisode = isRecordingDeleteSingleVisible && isEntireSeries,
				cancel = isRecordingCancelSingleVisible && !isEntireSeries,
				cancelSeries = isRecordingCancelSeriesVisible,
				cancelEpisode = isRecordingCancelSingleVisible && isEntireSeries,
				rec = isRecordingSingleVisible && seriesId <= 0,
				recSeries = isRecordingSeriesVisible,
				recEpisode = isRecordingSingleVisible && seriesId > 0)
