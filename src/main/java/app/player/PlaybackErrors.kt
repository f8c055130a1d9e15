/*
 * Extension predicates that classify a failure by the HTTP response code of an
 * InvalidResponseCodeException, compared with PlaybackErrorCode values. They are false for null
 * receivers and for any other throwable.
 */
package app.player

import androidx.media3.datasource.HttpDataSource
import app.playback.PlaybackErrorCode

fun Throwable?.isPlaybackIdBlockedResponseCode(): Boolean =
    this is HttpDataSource.InvalidResponseCodeException &&
        responseCode == PlaybackErrorCode.HTTP_ERROR_CODE_PLAYBACK_ID.code

fun Throwable?.isPlaybackIdMalformedTokenResponseCode(): Boolean =
    this is HttpDataSource.InvalidResponseCodeException &&
        responseCode == PlaybackErrorCode.HTTP_ERROR_CODE_PLAYBACK_ID_MALFORMED_TOKEN.code

/**
 * Here the receiver is already the exception type, so only null needs checking.
 */
fun HttpDataSource.InvalidResponseCodeException?.isWidevineL3NotAllowedResponseCode(): Boolean =
    this != null && this.responseCode == PlaybackErrorCode.HTTP_ERROR_CODE_WIDEVINE_L3_NOT_ALLOWED.code
