/*
 * Emits cached user timestamps when they are present. Otherwise it starts a network fetch, unless
 * one is already running, and sets the requesting flag around that fetch.
 */
package app.user

import app.logging.GvpClientLogger

/**
 * 获取[UserTimestamps]
 */
suspend fun UserRepositoryImpl.userTimestampsStatusFlowSuspendLambda() {
    val isCachedUserTimestamps = isCachedUserTimestamps()

    GvpClientLogger.d { "userTimestampsStatus $isCachedUserTimestamps / ${isRequestingUserTimestamps()}" }

    if (isCachedUserTimestamps) {
        GvpClientLogger.d { "userTimestampsStatus userTimestampsStatus.emit" }
        userTimestampsStatus.emit(userTimestampsLocalDataSource.getTimestamps())
    } else {
        // When a fetch is already running, nothing is emitted and this call just returns.
        if (isRequestingUserTimestamps()) {
            GvpClientLogger.d { "userTimestampsStatus already is requesting timestamps" }
        } else {
            GvpClientLogger.d { "userTimestampsStatus getNetworkUserTimestamps" }
            updateRequestingUserTimestamps(true)
            try {
                getNetworkUserTimestamps()
            } finally {
                // Reset in finally so a failed or cancelled fetch does not block every later
                // attempt.
                updateRequestingUserTimestamps(false)
            }
        }
    }
}
