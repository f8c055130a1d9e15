/*
 * Flattens a BFFRecordings into one list of PVRRecordingSchedule, taking the ongoing, scheduled
 * and notified groups in that order and stamping each converted schedule with the state type of
 * its group.
 */
@file:JvmName("BFFRecordingsKt")

package com.melvero.mca.gvpclient.model.bff

import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType

fun BFFRecordings.toPVRRecordingScheduleList(): List<PVRRecordingSchedule> {

    val pvrRecordingSchedules = ArrayList<PVRRecordingSchedule>()

    // A null recordings or a null group is skipped, so a BFFRecordings without groups yields an
    // empty list.
    this.recordings?.ongoing?.let { list ->
        pvrRecordingSchedules.addAll(
                list.toPVRRecordingScheduleList().also {
                    // The state is set on the converted schedules before they are added; two
                    // ongoing and one scheduled give ON_GOING, ON_GOING, SCHEDULED.
                    it.forEach { schedule ->
                        schedule.pvrStateType = PVRRecordingStateType.ON_GOING
                    }
                }
        )
    }

    this.recordings?.scheduled?.let { list ->
        pvrRecordingSchedules.addAll(
                list.toPVRRecordingScheduleList().also {
                    it.forEach { schedule ->
                        schedule.pvrStateType = PVRRecordingStateType.SCHEDULED
                    }
                }
        )
    }

    this.recordings?.notified?.let { list ->
        pvrRecordingSchedules.addAll(
                list.toPVRRecordingScheduleList().also {
                    it.forEach { schedule ->
                        schedule.pvrStateType = PVRRecordingStateType.NOTIFIED
                    }
                }
        )
    }

    return pvrRecordingSchedules
}
