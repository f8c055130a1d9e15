/*
 * Extension helpers over LiveSchedule lists and single schedules, most of them timed against
 * GVPConfiguration.serverTimeSeconds. Gap filling first drops leading expired schedules, then pads
 * the tail, the interior gaps and the head with filler schedules so the list covers the requested
 * window without holes. Index lookup treats empty-program entries as placeholders owning the time
 * between their neighbours.
 */
@file:JvmName("LiveScheduleKt")

package com.melvero.mca.gvpclient.model.app

import app.config.GVPConfiguration

/**
 * Each element is replaced by its copy(), which duplicates only top-level properties.
 */
fun List<LiveSchedule>.deepCopyLiveSchedules() = map { it.copy() }

/**
 * Drops the leading schedules that have already expired. Once a schedule ending after the current time is found,
 * it and every following schedule are kept.
 * @return [List<LiveSchedule>] starting with the first schedule that ends in the FUTURE of current time
 */
fun List<LiveSchedule>.removeExpiredLiveSchedules(): List<LiveSchedule> {
    val validSchedules = ArrayList<LiveSchedule>()
    var found = false
    forEach {
        when {
            found -> validSchedules.add(it)
            // The test is strict, so a schedule ending exactly at server time counts as expired;
            // with server time 100 and end times [90, 100, 120, 80] the result is [120, 80], since
            // the flag keeps everything after the first match.
            it.endTime > GVPConfiguration.serverTimeSeconds -> {
                validSchedules.add(it)
                found = true
            }
        }
    }
    return validSchedules
}

/**
 * Copies the schedules into a new [ArrayList].
 * @return [ArrayList<LiveSchedule>]
 */
fun List<LiveSchedule>.toLiveScheduleArrayList() = ArrayList(map { it })

internal fun List<LiveSchedule>.fillGapsBetweenProgramsFrom(startTimestamp: Long, endTimeStamp: Long): List<LiveSchedule> {
    val liveSchedulesNotExpired = removeExpiredLiveSchedules().toMutableList()

    when {
        liveSchedulesNotExpired.isEmpty() -> {
            val liveScheduleFiller = LiveSchedule(startTime = startTimestamp, endTime = endTimeStamp)
            return liveSchedulesNotExpired.apply { add(liveScheduleFiller) }
        }
        // An empty placeholder at the tail is stretched over the whole window rather than starting
        // at its predecessor's end; a real program gets a filler from its end to endTimeStamp.
        liveSchedulesNotExpired.last().let { it.endTime < endTimeStamp } -> {
            if(liveSchedulesNotExpired.last().isEmpty()){
                liveSchedulesNotExpired.last().startTime = startTimestamp
                liveSchedulesNotExpired.last().endTime = endTimeStamp
            }else {
                liveSchedulesNotExpired.add(LiveSchedule(startTime = liveSchedulesNotExpired.last().endTime, endTime = endTimeStamp))
            }
        }
    }

    // A filler inserted at i+1 ends at the next start, so the following pass compares equal bounds
    // and adds nothing; [0-10, 20-30] becomes [0-10, 10-20, 20-30].
    var i = 0
    while (i < liveSchedulesNotExpired.size-1) {
        val previousSchedule = liveSchedulesNotExpired[i]
        val nextSchedule = liveSchedulesNotExpired[i + 1]
        if (previousSchedule.endTime < nextSchedule.startTime) {
            val liveScheduleFiller = LiveSchedule(startTime = previousSchedule.endTime, endTime = nextSchedule.startTime)
            liveSchedulesNotExpired.add(i+1, liveScheduleFiller)
        }
        i++
    }

    return when {
        // first() cannot fail here because the empty case returned earlier; start 0 with a first
        // program at 5 prepends a 0-5 filler.
        liveSchedulesNotExpired.first().startTime > startTimestamp -> {
            val liveScheduleFiller = LiveSchedule(startTime = startTimestamp, endTime = liveSchedulesNotExpired.first().startTime)
            liveSchedulesNotExpired.apply { add(0, liveScheduleFiller) }
        }
        else -> liveSchedulesNotExpired
    }

}

/**
 * A null schedule counts as empty.
 */
fun LiveSchedule?.isEmpty() = this == null || this.id == LiveSchedule.EMPTY_PROGRAM
fun List<LiveSchedule>.getItemIndexForTimestamp(selectedTimestamp: Long): Int {
    val size = this.size

    if (size > 0) {

        // Timestamps at or before the first start clamp to 0, and past a real last program's end
        // clamp to the last index.
        if (selectedTimestamp <= this[0].startTime) return 0
        val lastIndex = size - 1

        if(!this[lastIndex].isEmpty() && selectedTimestamp >= this[lastIndex].endTime) return lastIndex

        for (i in 0 until size){
            // An empty entry owns the span from its predecessor's end up to its successor's start;
            // with [0-10, empty, 20-30] a timestamp of 15 returns 1.
            if(this[i].isEmpty()) {
                if(i == 0 && (size == 1 || this[1].startTime > selectedTimestamp)) {
                    return 0
                }

                if(i == lastIndex && selectedTimestamp >= this[i - 1].endTime) {
                    return i
                }

                if( i > 0 && i+1 < size && selectedTimestamp in this[i-1].endTime until this[i+1].startTime ){
                    return i
                }
            } else if(this[i].startTime <= selectedTimestamp && selectedTimestamp < this[i].endTime){
                return i
            }
        }

    }

    // Reached for an empty list or when no entry covers the timestamp.
    return -1
}

@JvmName("logOf") fun log(schedule: LiveSchedule?): String = schedule.log()

fun LiveSchedule?.log() = "[LiveSchedule ID: ${this?.id} NAME: ${this?.name}]"

fun List<LiveSchedule>?.log(): String {
    var full = ""
    this?.forEach {
        // Each entry is prefixed with a space; a null or empty list yields an empty string.
        full += " ${it.log()}"
    }
    return full
}

fun List<LiveSchedule>.getContentOnTime(timestampInSeconds: Long): LiveSchedule? {

    forEach {
        // Start is inclusive and end exclusive; the first match in list order wins.
        if(timestampInSeconds in it.startTime until it.endTime) {
            return it
        }
    }

    return null
}

fun LiveSchedule?.isSeriesSchedule() = this?.let { it.seriesPid != "" }?: false

/**
 * A non-empty recording series pid wins; otherwise one is built from the EPG series and channel
 * ids, and a null schedule gives an empty string.
 */
fun LiveSchedule?.getRecordingSeriesPid() = this?.pvrSchedule?.recordingSeriesPid?.takeIf { it.isNotEmpty() }
        ?: this?.let {
            "RSR${it.epgSeriesId}_LCH${it.channelId}"
        } ?: ""

fun LiveSchedule?.getRecordingPid() = this?.pvrSchedule?.idString ?: ""



val LiveSchedule?.pid: String get() = this?.let { "LSC${it.id}" } ?: ""

fun LiveSchedule?.getAiringState(): LiveSchedule.LiveProgramAiringState {
    val tsSec = GVPConfiguration.serverTimeSeconds

    return when {
        // A zero start or end time cannot be placed on the clock, so it is reported as unknown.
        this == null ||
        this.isEmpty() ||
        this.startTime == 0L ||
        this.endTime == 0L -> LiveSchedule.LiveProgramAiringState.UNKNOWN
        tsSec < this.endTime && this.startTime <= tsSec -> LiveSchedule.LiveProgramAiringState.ON_NOW
        tsSec < this.startTime -> LiveSchedule.LiveProgramAiringState.UPCOMING
        tsSec >= this.endTime -> LiveSchedule.LiveProgramAiringState.EXPIRED
        else -> LiveSchedule.LiveProgramAiringState.UNKNOWN
    }
}

/**
 * Same window test as ON_NOW, without the empty or zero-time checks.
 */
fun LiveSchedule?.isOnNowProgram() = this?.let { liveSchedule ->
    GVPConfiguration.serverTimeSeconds.let {
        it < liveSchedule.endTime && liveSchedule.startTime <= it
    }
}?: false
