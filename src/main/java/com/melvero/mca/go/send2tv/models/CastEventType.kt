/*
 * Event kinds paired with the string names that events arrive under. The string for
 * EXPIRED_PIN_REQUEST does not match its constant's name.
 */
package com.melvero.mca.go.send2tv.models

/**
 * Any string that matches none of these values maps to UNKNOWN.
 */
enum class CastEventType(val value: String){
    REQUEST_PIN("requestPin"),
    EXPIRED_PIN_REQUEST("expiredRequestPin"), // when a pin request has expired
    READY("readyToCast"),
    AUDIOS("audios"),
    SUBTITLES("subtitles"),
    ERROR("error"),
    STREAM_PROGRESS("streamProgress"),
    SEEK_SUCCESS("seekSuccess"),
    UNKNOWN("unknown")
}
