/*
 * Lists recording states with integer codes.
 */
package com.melvero.mca.gvpclient.model.type

enum class PVRRecordingStateType(val value: Int) {
    NO_STATE(0),
    SCHEDULED(1),
    ON_GOING(2),
    FINISHED(3),
    CANCELLED(4),
    NOTIFIED(5);

    companion object {
        fun fromInt(value: Int?): PVRRecordingStateType {
            // Null or an unlisted code such as 6 yields NO_STATE, the same constant as code 0.
            return values().firstOrNull { type -> value?.let { type.value == it } ?: false } ?: NO_STATE
        }
    }
}
