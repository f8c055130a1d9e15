/*
 * Converts parsed recordings into PVRRecordingSchedule objects, one at a time or a whole list.
 */
@file:JvmName("BFFRecordingKt")

package com.melvero.mca.gvpclient.model.bff

import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import app.catalog5.ApiStrings

fun BFFRecording.toPVRRecordingSchedule() : PVRRecordingSchedule {
    // A null pid becomes an empty string, and a missing emissionDate or start gives startTime 0.
    return PVRRecordingSchedule(
        idString = this.pid ?: "",
        recordingSeriesPid = this.recordingSeriesPid,
        channelId = ApiStrings.parseIdFromPid(this.channelPid),
        conflicted = this.isConflicted,
        isEntireSeries = this.isEntireSeries,
        startTime = this.emissionDate?.start?:0)
}

fun List<BFFRecording>.toPVRRecordingScheduleList() : List<PVRRecordingSchedule> {
    val newList = mutableListOf<PVRRecordingSchedule>()

    // The output keeps input order; an empty input list gives an empty result.
    this.forEach {
        newList.add(it.toPVRRecordingSchedule())
    }

    return newList
}
