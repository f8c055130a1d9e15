package com.melvero.mca.gvpclient.model.bff

import com.melvero.mca.gvpclient.model.app.RecordingActions
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid

/**
 * Play counts as visible when any of the four play flags is set.
 */
fun BFFButtons.isPlayVisible() = isPlayVisible || isPlayLiveChannelVisible || isRecordingPlayVisible || isSchedulePlayFromBeginningVisible

/**
 * With isEntireSeries, the single delete and cancel flags appear as series-item actions instead; a
 * seriesId above zero does the same for record. Each pair is exclusive.
 */
fun BFFButtons.toRecordingActions(pid: String, isEntireSeries: Boolean, seriesId: Long) =
		RecordingActions(
				isMenuVisible = true,
				isPlayVisible = isPlayVisible(),
				isPlayAsStartOverVisible = itemTypeFromPid(pid) == ItemType.RSR,
				isProtectSingleVisible = isRecordingProtectSingleVisible,
				isUnprotectSingleVisible = isRecordingUnprotectSingleVisible,
				isDeleteSingleVisible = isRecordingDeleteSingleVisible && !isEntireSeries,
				isDeleteSeriesVisible = isRecordingDeleteSeriesVisible,
				isDeleteSeriesItemVisible = isRecordingDeleteSingleVisible && isEntireSeries,
				isCancelSingleVisible = isRecordingCancelSingleVisible && !isEntireSeries,
				isCancelSeriesVisible = isRecordingCancelSeriesVisible,
				isCancelSeriesItemVisible = isRecordingCancelSingleVisible && isEntireSeries,
				isRecordSingleVisible = isRecordingSingleVisible && seriesId <= 0,
				isRecordSeriesVisible = isRecordingSeriesVisible,
				isRecordSeriesItemVisible = isRecordingSingleVisible && seriesId > 0)
