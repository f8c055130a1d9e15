/*
 * Null-safe state checks for PVRRecordingStateType. Each compares the receiver to a single
 * constant, so a null receiver yields false everywhere, including isUnknown, which only matches
 * NO_STATE.
 */
@file:JvmName("PVRRecordingStateTypeKt")

package com.melvero.mca.gvpclient.model.type

fun PVRRecordingStateType?.isCancelled() = this == PVRRecordingStateType.CANCELLED
fun PVRRecordingStateType?.isFinished() = this == PVRRecordingStateType.FINISHED
fun PVRRecordingStateType?.isNotified() = this == PVRRecordingStateType.NOTIFIED
fun PVRRecordingStateType?.isOnGoing() = this == PVRRecordingStateType.ON_GOING
fun PVRRecordingStateType?.isScheduled() = this == PVRRecordingStateType.SCHEDULED
fun PVRRecordingStateType?.isUnknown() = this == PVRRecordingStateType.NO_STATE
