/*
 * Resolves numeric codes to PlaybackErrorCode entries and builds the reported code and name pair;
 * heartbeat failures keep their bare enum name, and other codes are qualified by error type and an
 * optional message.
 */
package app.playback

import app.errors.ErrorType

private fun PlaybackErrorCode.isHeartbeatFailed() =
    this == PlaybackErrorCode.HEARTBEAT_FAILED || this == PlaybackErrorCode.HEARTBEAT_FAILED_SUBS || this == PlaybackErrorCode.HEARTBEAT_FAILED_GROUPS || this == PlaybackErrorCode.HEARTBEAT_FAILED_OB

/**
 * True only for codes 418 and 403; for example, 404 resolves to HTTP_ERROR_CODE_NOT_FOUND and
 * gives false.
 */
fun Int.isPlaybackIdErrorCode() = this.fromCode().isPlaybackIdError

val PlaybackErrorCode.isPlaybackIdError
    get() = this == PlaybackErrorCode.HTTP_ERROR_CODE_PLAYBACK_ID || this == PlaybackErrorCode.HTTP_ERROR_CODE_PLAYBACK_ID_MALFORMED_TOKEN

/**
 * Codes with no matching entry fall back to UNKNOWN, so 500 resolves to UNKNOWN.
 */
private fun Int.fromCode() =
    try {
        PlaybackErrorCode.entries.first { it.code == this }
    } catch (e: NoSuchElementException) {
        PlaybackErrorCode.UNKNOWN
    }

/**
 * messageError is used only for non-heartbeat codes: HEARTBEAT_FAILED_SUBS with any message gives
 * the name HEARTBEAT_FAILED_SUBS and a first part ending in |99340.
 */
fun PlaybackErrorCode.toErrorPair(messageError: String?): Pair<String, String> {
    val errorType = ErrorType.ERRORAPPLICATION
    val errorName =
        if (this.isHeartbeatFailed()) {
            name
        } else {
            buildString {
                append("$errorType-$name")

                if (messageError != null) {
                    append("-$messageError")
                }
            }
        }

    return "${errorType.prefix}|$code" to errorName
}
