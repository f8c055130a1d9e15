/*
 * Builds log strings for sections and maps PVR recording states to the section that lists them.
 */
@file:JvmName("MyTVSectionKt")

package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType.*
import com.melvero.mca.gvpclient.model.type.SectionType

fun MyTVSection?.log() = "[MyTVSection type-${this?.type}]"

/**
 * Scheduled or notified states map to scheduled recordings, while ongoing, finished or cancelled
 * states map to available recordings; any other state gives null.
 */
fun PVRRecordingStateType.toMyTVSectionType(): SectionType? = when (this) {
    SCHEDULED, NOTIFIED -> SectionType.SCHEDULED_RECORDINGS
    ON_GOING, FINISHED, CANCELLED -> SectionType.AVAILABLE_RECORDINGS
    else -> null
}

/**
 * A null list gives an empty string, and each section adds a leading space.
 */
fun List<MyTVSection>?.log(): String {
    var logLines = ""
    this?.forEach { logLines += " ${it.log()}" }
    return logLines
}
