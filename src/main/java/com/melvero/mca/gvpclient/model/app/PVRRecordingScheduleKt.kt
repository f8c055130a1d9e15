/*
 * Formats recording schedules for logs and checks whether a schedule matches a live schedule.
 */
@file:JvmName("PVRRecordingScheduleKt")

package com.melvero.mca.gvpclient.model.app

fun PVRRecordingSchedule?.log(): String {
    return this?.run {
        // The series pid is only shown for whole-series schedules.
        if (isEntireSeries) {
            "[PVRRecordingSchedule ID: $idString NAME: $programName SERIES_PID:${recordingSeriesPid} CHANNEL_ID: $channelId]"
        } else
            "[PVRRecordingSchedule ID: $idString NAME: $programName CHANNEL_ID: $channelId]"
    } ?: ""
}

/**
 * True only when both channel id and start time are equal; a null schedule gives false.
 */
fun PVRRecordingSchedule?.matches(liveSchedule: LiveSchedule): Boolean =
    this?.let {
        it.channelId == liveSchedule.channelId && it.startTime == liveSchedule.startTime
    } ?: false

/**
 * A null list gives an empty string, and each entry is followed by a space.
 */
fun List<PVRRecordingSchedule>?.log() = StringBuilder().run {
    this@log?.forEach { append(it.log() + " ") }
    this
}.toString()
